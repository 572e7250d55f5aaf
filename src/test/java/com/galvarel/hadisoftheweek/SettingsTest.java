/*
 * Tests the settings screen and the stored application settings. The screen tests call
 * openSettings first, which seeds one hadith, starts main and opens the settings destination. The
 * last test builds ApplicationSettings objects directly. It checks that values outlive the object
 * that wrote them and which setters reach the listener.
 */
package com.galvarel.hadisoftheweek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.galvarel.hadisoftheweek.activities.MainActivity;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;
import com.galvarel.hadisoftheweek.ui.ColorPreference;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

/** The settings screen, and the settings that the screens read. */
public class SettingsTest extends AppTestBase {

    /**
     * The fragment returned is the one the tests query, so the preference keys used below must
     * match its layout.
     */
    private PreferenceFragmentCompat openSettings() {
        seed(hadith(2020121));
        startMain();
        return (PreferenceFragmentCompat) open(R.id.nav_settings, null);
    }

    @Test
    public void pickedColourIsKeptWhenTheScreenCloses() {
        PreferenceFragmentCompat screen = openSettings();
        ColorPreference hadithColor = screen.findPreference("hadith_color_preference");
        // Before any pick, the hadith colour equals the red colour resource.
        assertEquals(app().getResources().getColor(R.color.red), hadithColor.getValue());
        hadithColor.performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("hadithColorPreferenceFragment");
        GridView grid = dialog.getDialog().findViewById(R.id.color_grid);
        // The picker offers 12 colours; position 6 is the seventh, and the next assertions expect
        // it to store 0xFF009688.
        assertEquals(12, grid.getAdapter().getCount());
        grid.performItemClick(null, 6, 6);
        idle();
        assertEquals(0xFF009688, hadithColor.getValue());
        // Picking a colour both stores it and dismisses the picker dialog.
        assertFalse(dialog.isAdded());

        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_month);
        idle();
        assertEquals(0xFF009688, settings().getHadithColor());
    }

    @Test
    public void listsSwitchAndFeedback() throws Exception {
        PreferenceFragmentCompat screen = openSettings();
        assertEquals("v3.5", screen.findPreference("app_version").getSummary());

        ListPreference font = screen.findPreference("font_picker_preference");
        assertEquals("Noto Naskh Arabic", font.getSummary());
        // callChangeListener runs the screen's listener directly with value "3"; the assertions
        // fix that "3" means Farsi and that the summary follows the new font.
        font.callChangeListener("3");
        assertEquals(ApplicationSettings.Font.Farsi, settings().getFont());
        assertEquals("Farsi", font.getSummary());

        SwitchPreference theme = screen.findPreference("theme_preference");
        // The switch starts unchecked for the default theme, and one click must switch the stored
        // theme to ALL_IN_ONE_PAGE.
        assertFalse(theme.isChecked());
        theme.performClick();
        assertEquals(ApplicationSettings.HadithTheme.ALL_IN_ONE_PAGE, settings().getHadithTheme());

        // A mailto SENDTO filter is passed to handler before the click, and the intent the
        // feedback click starts is then read back.
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        handler(mail);
        Preference feedback = screen.findPreference("feedback_preference");
        feedback.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto", sent.getData().getScheme());
    }

    @Test
    public void chosenLanguageRestartsMainInIt() {
        PreferenceFragmentCompat screen = openSettings();
        ListPreference language = screen.findPreference("languages_preference");
        // The summary shows Turkish as the default language, and value "1" must map to English.
        assertEquals("Türkçe", language.getSummary());
        language.callChangeListener("1");
        assertEquals(ApplicationSettings.Language.ENGLISH, settings().getLanguage());
        assertEquals("English", language.getSummary());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must target MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A fresh main activity must load English resources: month 11 (zero-based) is December,
        // and the first tab is "This Month".
        startMain();
        assertEquals("December", activity.getResources().getStringArray(R.array.months)[11]);
        assertEquals("This Month", ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu().getItem(0).getTitle());
    }

    @Test
    public void settingsAreStoredAndTheListenerHearsLanguageAndTheme() {
        // Counters of listener calls: index 0 counts language changes, index 1 theme changes.
        int[] heard = new int[2];
        ApplicationSettings.OnApplicationSettingsChangedListener listener = new ApplicationSettings.OnApplicationSettingsChangedListener() {
            @Override
            public void onLanguageChanged() {
                heard[0]++;
            }

            @Override
            public void onHadithThemeChanged() {
                heard[1]++;
            }
        };
        ApplicationSettings settings = new ApplicationSettings(app());
        settings.setListener(listener);
        // A fresh settings object reports first launch, font size 25, Turkish and the separated
        // theme.
        assertTrue(settings.isFirstLaunch());
        assertEquals(25f, settings.getFontSize(), 0);
        assertEquals(ApplicationSettings.Language.TURKISH, settings.getLanguage());
        assertEquals(ApplicationSettings.HadithTheme.SEPARATED, settings.getHadithTheme());
        settings.setFirstLaunch(false);
        settings.setHadithTheme(ApplicationSettings.HadithTheme.ALL_IN_ONE_PAGE);
        settings.setLanguage(ApplicationSettings.Language.DEUTSCHE);
        settings.setRaviColor(0xFF112233);
        settings.setHadithColor(0xFF445566);
        settings.setFont(ApplicationSettings.Font.Kufi);
        settings.setFontSize(7.5f);
        settings.setAdFreePurchased(true);
        // Eight setters ran, but only the theme and language setters notified, each once.
        assertEquals(1, heard[0]);
        assertEquals(1, heard[1]);

        // A second instance reads every value the first one wrote, so the values are stored and
        // not kept in the object.
        ApplicationSettings read = new ApplicationSettings(app());
        assertFalse(read.isFirstLaunch());
        assertEquals(ApplicationSettings.HadithTheme.ALL_IN_ONE_PAGE, read.getHadithTheme());
        assertEquals(ApplicationSettings.Language.DEUTSCHE, read.getLanguage());
        assertEquals(0xFF112233, read.getRaviColor());
        assertEquals(0xFF445566, read.getHadithColor());
        assertEquals(ApplicationSettings.Font.Kufi, read.getFont());
        assertEquals(7.5f, read.getFontSize(), 0);
        assertTrue(read.isAdFreePurchased());

        // setLanguageFirst stores the language, as the other instance sees, but heard[0] stays 1,
        // so it does not notify the listener.
        settings.setLanguageFirst(ApplicationSettings.Language.ENGLISH);
        assertEquals(ApplicationSettings.Language.ENGLISH, read.getLanguage());
        assertEquals(1, heard[0]);
    }
}
