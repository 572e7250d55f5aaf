/*
 * Reads and writes the app's user settings in one private SharedPreferences file, keyed by the
 * EAppSettingProperty names. Enum settings are stored as their ordinal and restored with
 * values()[...]. Colours are stored as resolved colour ints and font size as a float. Every write
 * goes through a typed saveProperty and then applyChanges. setLanguage and setHadithTheme also
 * call the registered listener after saving, so the listener sees the new value.
 */
package com.galvarel.hadisoftheweek.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galvarel.hadisoftheweek.R;

// Stores settings
public class ApplicationSettings {

    /**
     * Stored ordinals depend on enum order, so reordering or inserting constants changes what
     * saved values mean. A stored ordinal beyond the enum length makes the getters throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int DEFAULT_HADITH_THEME = HadithTheme.SEPARATED.ordinal();
    /**
     * These are resource ids, not colours; the colour getters resolve them through the Context
     * only when nothing has been saved.
     */
    public static final int DEFAULT_HADITH_COLOR = R.color.red;
    public static final int DEFAULT_RAVI_COLOR = R.color.blue;
    public static final int DEFAULT_LANGUAGE = Language.TURKISH.ordinal();
    public static final int DEFAULT_FONT = Font.NotoNaskhArabic.ordinal();

    public static final int DEFAULT_FONT_SIZE = 25;
    public static final boolean DEFAULT_ADFREE_PURCHASED = false;

    public enum Language { TURKISH, ENGLISH, DEUTSCHE }
    public enum HadithTheme { SEPARATED, ALL_IN_ONE_PAGE }

    /**
     * Each constant carries a font file name, returned by getFileName; getFont finds the constant
     * from its stored ordinal.
     */
    public enum Font {
        Aldhabi("aldhabi.ttf"),
        Diwani("diwanltr.ttf"),
        Andalus("Andalus.ttf"),
        Farsi("Farsi.ttf"),
        Granada("granadav2.ttf"),
        Kyrawan("kyrawan.ttf"),
        CordobaV2("cordobav2.ttf"),
        Kufi("NotoKufiArabic-Regular.ttf"),
        Lateef("Lateef.ttf"),
        Majalla("majalla.ttf"),
        Mashq("Mashq.ttf"),
        Nefel("Nefel.ttf"),
        NotoNaskhArabic("NotoNaskhArabic-Regular.ttf"),
        Reihan("Reihan.ttf"),
        Rika("Rika.ttf"),
        Thuluth("S\u00fcl\u00fcs.ttf"),
        Scheherazade("Scheherazade.ttf");

        public String getFileName() { return fileName; }
        private String fileName;

        Font(String fileName) {
            this.fileName = fileName;
        }
    };

    
    /**
     * toString yields the SharedPreferences key. A key must always be written and read as the same
     * type, because SharedPreferences throws ClassCastException on a mismatch.
     */
    public enum EAppSettingProperty {
        FIRST_LAUNCH_PROP("first_launch"),
        HADITH_THEME_PROP("hadith_theme"),
        HADITH_COLOR_PROP("hadith_color"),
        RAVI_COLOR_PROP("ravi_color"),
        LANGUAGE_PROP("language"),
        FONT_PROP("font"),
        FONT_SIZE_PROP("font_size"),
        ADFREE_PURCHASE_PROP("adfree_purchase");

        private final String propname;

        EAppSettingProperty(String propname) {
            this.propname = propname;
        }

        @Override
        public String toString() {
            return this.propname;
        }
    }

    private static final String TAG = "ApplicationSettings";
    private static final String NAME = "Preferences";

    private SharedPreferences prefs;
    private Context context;

    // Change listener
    private OnApplicationSettingsChangedListener listener;

    public interface OnApplicationSettingsChangedListener {
        void onLanguageChanged();
        void onHadithThemeChanged();
    }

    public ApplicationSettings(Context context) {
        // Every setting lives in the single "Preferences" file.
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // The Context is kept so the colour getters can resolve their default resource ids later.
        this.context = context;
    }

    public void setListener(OnApplicationSettingsChangedListener listener)  {
        this.listener = listener;
    }

    /**
     * apply() writes asynchronously; subclasses can override this single hook to change how every
     * save is committed.
     */
    protected void applyChanges(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public HadithTheme getHadithTheme() {
        return HadithTheme.values()[this.getProperty(EAppSettingProperty.HADITH_THEME_PROP, DEFAULT_HADITH_THEME)];
    }

    public void setHadithTheme(HadithTheme type) {
        this.saveProperty(EAppSettingProperty.HADITH_THEME_PROP, type.ordinal());
        // This dereferences listener, so setListener must have been called. The notification
        // follows the save, so the listener reads the new theme.
        this.listener.onHadithThemeChanged();
    }

    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install reports a first launch until setFirstLaunch(false)
        // is saved.
        return this.getProperty(EAppSettingProperty.FIRST_LAUNCH_PROP, true);
    }

    public void setFirstLaunch(boolean value) {
        this.saveProperty(EAppSettingProperty.FIRST_LAUNCH_PROP, value);
    }

    protected void saveProperty(EAppSettingProperty name, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name.toString(), value);
        this.applyChanges(editor);
    }

    public int getRaviColor() {
        // The default is a resource id, resolved to its colour.
        return this.getProperty(EAppSettingProperty.RAVI_COLOR_PROP, context.getResources().getColor(DEFAULT_RAVI_COLOR));
    }

    public void setRaviColor(int color) {
        this.saveProperty(EAppSettingProperty.RAVI_COLOR_PROP, color);
    }

    public int getHadithColor() {
        return this.getProperty(EAppSettingProperty.HADITH_COLOR_PROP, context.getResources().getColor(DEFAULT_HADITH_COLOR));
    }

    public void setHadithColor(int color) {
        this.saveProperty(EAppSettingProperty.HADITH_COLOR_PROP, color);
    }

    public Language getLanguage() {
        return Language.values()[this.getProperty(EAppSettingProperty.LANGUAGE_PROP, DEFAULT_LANGUAGE)];
    }
    public void setLanguage(Language language) {
        this.saveProperty(EAppSettingProperty.LANGUAGE_PROP, language.ordinal());
        this.listener.onLanguageChanged();
        Log.d(TAG, "onLanguageChanged from ApplicationSettings");
    }

    /**
     * Saves the language without notifying the listener, unlike setLanguage.
     */
    public void setLanguageFirst(Language language) {
        this.saveProperty(EAppSettingProperty.LANGUAGE_PROP, language.ordinal());
    }

    public Font getFont() {
        return Font.values()[this.getProperty(EAppSettingProperty.FONT_PROP, DEFAULT_FONT)];
    }
    public void setFont(Font font) { this.saveProperty(EAppSettingProperty.FONT_PROP, font.ordinal()); }

    public float getFontSize() {
        // The int default 25 widens to 25.0f. The size is stored with putFloat, so it is read with
        // getFloat rather than an int getProperty.
        return this.getPropertyFloat(EAppSettingProperty.FONT_SIZE_PROP, DEFAULT_FONT_SIZE);
    }
    public void setFontSize(float value) {
        this.saveProperty(EAppSettingProperty.FONT_SIZE_PROP, value);
    }

    public boolean isAdFreePurchased() {
        return this.getProperty(EAppSettingProperty.ADFREE_PURCHASE_PROP, DEFAULT_ADFREE_PURCHASED);
    }
    public void setAdFreePurchased(boolean value) {
        this.saveProperty(EAppSettingProperty.ADFREE_PURCHASE_PROP, value);
    }

    protected void saveProperty(EAppSettingProperty name, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name.toString(), value);
        this.applyChanges(editor);
    }

    protected void saveProperty(EAppSettingProperty name, float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(name.toString(), value);
        this.applyChanges(editor);
    }


    protected boolean getProperty(EAppSettingProperty name, boolean defaultValue) {
        return prefs.getBoolean(name.toString(), defaultValue);
    }

    protected int getProperty(EAppSettingProperty name, int defaultValue) {
        return prefs.getInt(name.toString(), defaultValue);
    }

    protected float getPropertyFloat(EAppSettingProperty name, float defaultValue) {
        return prefs.getFloat(name.toString(), defaultValue);
    }


}
