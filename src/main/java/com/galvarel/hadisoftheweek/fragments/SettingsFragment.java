package com.galvarel.hadisoftheweek.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.galvarel.hadisoftheweek.HadithApp;
import com.galvarel.hadisoftheweek.R;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;
import com.galvarel.hadisoftheweek.ui.ColorPreference;

/**
 * Preference screen that edits the app-wide ApplicationSettings rather than the preference store.
 * onCreatePreferences inflates the XML, attaches this fragment as listener, and copies the current
 * font, colours, language and theme into the widgets. Font and language changes are written
 * straight to ApplicationSettings and the widgets are refreshed from it. Colour choices stay in
 * the two ColorPreference widgets until onDestroy saves them. Clicking a colour preference opens a
 * ColorDialogFragment bound to it.
 */
public class SettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener,
        ColorPreference.ColorPreferenceClickedListener {

    ListPreference fontPreference, langPreference;
    SwitchPreference themePreference;
    private ColorPreference hadithColorPreference, raviColorPreference;

    ApplicationSettings settings;

    private final static String TAG = "SettingsFragment";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        settings = ((HadithApp) getActivity().getApplication()).getAppSettings();

        hadithColorPreference = findPreference(getString(R.string.hadith_color_preference));
        hadithColorPreference.setDefaultColor(getResources().getColor(R.color.indigo));
        hadithColorPreference.setListener(this);

        raviColorPreference = findPreference(getString(R.string.narrator_color_preference));
        raviColorPreference.setDefaultColor(getResources().getColor(R.color.deep_orange));
        raviColorPreference.setListener(this);

        fontPreference = findPreference(getString(R.string.font_picker_preference));
        fontPreference.setOnPreferenceChangeListener(this);

        langPreference = findPreference(getString(R.string.languages_preference));
        langPreference.setOnPreferenceChangeListener(this);

        themePreference = findPreference(getString(R.string.theme_preference));
        themePreference.setOnPreferenceClickListener(this);
        // A checked switch means the all-in-one page; unchecked means the SEPARATED theme.
        if (settings.getHadithTheme() == ApplicationSettings.HadithTheme.SEPARATED)
            themePreference.setChecked(false);
        else
            themePreference.setChecked(true);

        Preference feedbackPref = findPreference(getString(R.string.feedback_preference));
        feedbackPref.setOnPreferenceClickListener(this);

        Preference versionPref = findPreference("app_version");
        // The summary defined for "app_version" is prefixed with "v", so "1.2" is shown as "v1.2".
        String version = "v" + versionPref.getSummary();
        versionPref.setSummary(version);

        setFontPreference();
        setColors();
        setLanguagePreference();
    }

    /**
     * Sets the font summary text and list value
     */
    private void setFontPreference() {
        ApplicationSettings.Font font = settings.getFont();
        Log.d(TAG, "Font is: " + font.toString() + "font ordinal : " + font.ordinal());
        // The Font enum's ordinal indexes R.array.array_fonts and the list selection, so the array
        // must list fonts in enum declaration order.
        fontPreference.setSummary(getResources().getStringArray(R.array.array_fonts)[font.ordinal()]);
        Log.d(TAG, "Setting summary : " + getResources().getStringArray(R.array.array_fonts)[font.ordinal()]);
        fontPreference.setValueIndex(font.ordinal());
    }

    private void setColors() {

        hadithColorPreference.setValue(settings.getHadithColor());
        raviColorPreference.setValue(settings.getRaviColor());
    }

    private void setLanguagePreference() {

        ApplicationSettings.Language langSetting = settings.getLanguage();
        // The value indexes 0, 1 and 2 must match the order of the language list entries, and
        // onPreferenceChange maps them back the same way.
        switch (langSetting) {
            case TURKISH:
                langPreference.setSummary("Türkçe");
                langPreference.setValueIndex(0);
                break;
            case ENGLISH:
                langPreference.setSummary("English");
                langPreference.setValueIndex(1);
                break;
            case DEUTSCHE:
                langPreference.setSummary("Deutsche");
                langPreference.setValueIndex(2);
                break;
        }
    }

    // Called by a ColorPreference when it is clicked
    @Override
    public void onColorPreferenceClicked(String key) {
        // Compares the clicked key against the string resources and opens a colour dialog for the
        // matching preference through the activity's fragment manager.
        if (key.equals(getString(R.string.hadith_color_preference))) {
            ColorPreference.ColorDialogFragment dialog = ColorPreference.ColorDialogFragment.newInstance();
            dialog.setPreference(hadithColorPreference);
            getActivity().getFragmentManager().beginTransaction().add(dialog, "hadithColorPreferenceFragment").commit();
        } else if (key.equals(getString(R.string.narrator_color_preference))) {
            ColorPreference.ColorDialogFragment dialog = ColorPreference.ColorDialogFragment.newInstance();
            dialog.setPreference(raviColorPreference);
            getActivity().getFragmentManager().beginTransaction().add(dialog, "hadithColorPreferenceFragment").commit();
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The keys are matched as literals, so they must equal the keys in R.xml.preferences. The
        // switch has already toggled when this runs, so isChecked() reflects the new state.
        switch (preference.getKey()) {
            case "theme_preference":
                if (!themePreference.isChecked()) {
                    settings.setHadithTheme(ApplicationSettings.HadithTheme.SEPARATED);
                    Log.d(TAG, "Set the id settingsfragment set separated.");
                } else {
                    settings.setHadithTheme(ApplicationSettings.HadithTheme.ALL_IN_ONE_PAGE);
                    Log.d(TAG, "Set the id settingsfragment set all in one.");
                }
                break;
            case "feedback_preference":
                // ACTION_SENDTO with a mailto URI targets email apps. The resolveActivity check
                // skips startActivity when no app can handle it.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto: feedback@mail.example"));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                    startActivity(intent);
                break;
        }

        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int newIndex;
        String languages = getString(R.string.languages_preference);
        String fonts = getString(R.string.font_picker_preference);

        if (preference.getKey().equals(languages)) {
            // The list's newValue is its entry value as a String, so entry values must be numeric.
            // For example, "1" selects English. Any index other than 0 to 2 leaves the language
            // unchanged but still refreshes the widget.
            newIndex = Integer.parseInt((String) newValue);

            if (newIndex == 0)
                settings.setLanguage(ApplicationSettings.Language.TURKISH);
            else if (newIndex == 1)
                settings.setLanguage(ApplicationSettings.Language.ENGLISH);
            else if (newIndex == 2)
                settings.setLanguage(ApplicationSettings.Language.DEUTSCHE);
            setLanguagePreference();

        } else if (preference.getKey().equals(fonts)) {
            newIndex = Integer.parseInt((String) newValue);
            // The parsed index picks Font.values()[newIndex] directly. An index outside the enum
            // throws ArrayIndexOutOfBoundsException.
            settings.setFont(ApplicationSettings.Font.values()[newIndex]);
            setFontPreference();
        }

        // Returning false stops the ListPreference from saving newValue itself.
        // ApplicationSettings keeps the choice, and each branch refreshes its summary and selection
        // from it.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Colours reach ApplicationSettings only here, after the fragment is destroyed. Screens
        // drawn before then still use the old colours.
        settings.setHadithColor(hadithColorPreference.getValue());
        settings.setRaviColor(raviColorPreference.getValue());
    }
}
