/*
 * Shows one hadith row per week of a given year and month as three narrator/text pairs, and lets
 * the user switch weeks by tab, toggle favorite, view the source, share as text or through the
 * host as an image, cycle fonts and scale text with a slider. Each lookup builds its id by joining
 * year, month + 1 and week as decimal text. The selected row's strings are cached in fields that
 * setStrings or changeHadith fill and updateUI copies to the views. Font, colors and size are read
 * from the app's settings object, and font and size are written back there.
 */
package com.galvarel.hadisoftheweek.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.galvarel.hadisoftheweek.HadithApp;
import com.galvarel.hadisoftheweek.R;
import com.galvarel.hadisoftheweek.database.HadithDatabase;
import com.galvarel.hadisoftheweek.database.HadithEntity;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;

/**
 * Serves as the click listener for its own buttons and for both share-sheet buttons, and as the
 * slider's change listener, so all user input arrives through onClick and onValueChange.
 */
public class HadithAIOFragment extends Fragment implements View.OnClickListener, Slider.OnChangeListener {

    private static final String TAG = "HadithFragment";


    HadithApp app;
    HadithDatabase db;
    ApplicationSettings settings;
    /**
     * Row loaded once in onCreateView for the initial week. The button handlers use it only as a
     * non-null gate and reload the row for the current week.
     */
    HadithEntity entity;


    TabLayout tabLayout;
    /**
     * Week number starting at 1. Tab positions start at 0, so tab position p maps to week p + 1.
     */
    int week;
    /**
     * One is added to this before it goes into an id, so 0 yields the digit 1 and 9 yields 10.
     */
    int month;
    int year;
    int id; // Eklenecek hadisin idsi.

    /**
     * Last size derived from the slider, in sp before truncation to int.
     */
    float textSize;


    /**
     * Cache of the strings shown for the selected week. setStrings or changeHadith fill it and
     * updateUI copies it to the views; it keeps its old values when a lookup finds no row.
     */
    private String raviArabic;
    private String hadithArabic;

    private String raviOttoman;
    private String hadithOttoman;

    private String raviTurkish;
    private String hadithTurkish;

    private String source;

    /**
     * Holds the stored font-size setting, not the sp size derived from it.
     */
    Slider slider;
    //paylaşma opsiyonu için bottom sheet
    BottomSheetDialog bottomSheetDialog;
    /**
     * These live inside the bottom sheet, not the fragment layout, so initUI finds them through
     * the dialog.
     */
    MaterialButton btnShareAsText, btnShareAsImage;
    ImageButton btnFavorite, btnChangeFont, btnShare, btnSource;


    /**
     * The system recreates fragments through a public no-argument constructor, so inputs come
     * through the arguments bundle instead.
     */
    public HadithAIOFragment() {
        // Required empty public constructor
    }

    /**
     * Host callback for sharing as an image. onShareClicked receives the id of the week on the
     * selected tab and is called only when that id has a row.
     */
    public interface OnHadithFragmentAttachedListener {
        void onShareClicked(int newId);
    }

    /**
     * Set in onAttach from the host context; onClick calls it without a null check.
     */
    private OnHadithFragmentAttachedListener listener;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast makes the host's implementation of the callback a requirement at attach time,
        // so a host without it fails here with a named message instead of later on a share click.
        try {
            listener = (OnHadithFragmentAttachedListener) context;

        } catch (ClassCastException e) {
            throw new ClassCastException("Must implement OnHadithFragmentAttachedListener");
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Restores the stored slider value, reloads the cached strings and favorite icon for the
     * current week, and reapplies font and colors, so settings changed elsewhere show again on
     * return. The text views are rewritten only when updateUI runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        slider.setValue(settings.getFontSize());
        setStrings(week);
        applyCurrentFont();
        updateColors();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires arguments holding YEAR_ARG, MONTH_ARG and WEEK_ARG and an Application of type
        // HadithApp. initUI must run before the row is shown because it binds the text views; the
        // first texts are set straight from the row, not through the cache fields.
        Log.d(TAG, "onCreateView: ");
        app = (HadithApp) getActivity().getApplication();
        db = app.getDatabase();
        settings = app.getAppSettings();
        Bundle args = getArguments();
        year = args.getInt("YEAR_ARG");
        month = args.getInt("MONTH_ARG");
        week = args.getInt("WEEK_ARG");
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_hadith_aio, container, false);
        // Example: year 1234, month 2, week 4 gives the text 123434; with month 10 it gives
        // 1234114.
        int newId = Integer.parseInt("" + year + (month + 1) + week);
        Log.d(TAG, "****onCreate mydbg CurrentWeek: " + week + " - ID: " + newId);
        initUI(rootView);
        // Null when no row has that id. The views then keep their layout text and the gated
        // buttons in onClick do nothing.
        entity = db.hadithDao().loadById(newId);
        if (null != entity) {
            txtRaviArabic.setText(entity.getRaviArabic());
            txtHadithArabic.setText(entity.getHadithArabic());
            txtRaviOttoman.setText(entity.getRaviOttoman());
            txtHadithOttoman.setText(entity.getHadithOttoman());
            txtRaviTurkish.setText(entity.getRaviTurkish());
            txtHadithTurkish.setText(entity.getHadithTurkish());
        }
        updateColors();
        return rootView;
    }

    TextView txtRaviArabic, txtRaviOttoman, txtRaviTurkish,
            txtHadithArabic, txtHadithOttoman, txtHadithTurkish;

    /**
     * Installs the custom selection-menu callback on all six text views.
     */
    void initTextViewsAsSelectable() {
        initSelectableText(txtRaviArabic);
        initSelectableText(txtHadithArabic);

        initSelectableText(txtRaviOttoman);
        initSelectableText(txtHadithOttoman);

        initSelectableText(txtRaviTurkish);
        initSelectableText(txtHadithTurkish);


    }

    /**
     * Builds the share bottom sheet and wires every button to onClick. It runs once per view
     * creation, so each new view gets its own sheet.
     */
    void initUI(View rootView) {
        //bottom sheet dialog
        bottomSheetDialog = new BottomSheetDialog(getContext());
        //paylaşma opsiyonlarını göstermek için sheet view
        bottomSheetDialog.setContentView(R.layout.share_bottomsheet);
        //paylaşma opsiyonları
        btnShareAsText = bottomSheetDialog.findViewById(R.id.btn_share_as_text);
        btnShareAsImage = bottomSheetDialog.findViewById(R.id.btn_share_as_image);
        btnShareAsText.setOnClickListener(this);
        btnShareAsImage.setOnClickListener(this);


        txtRaviArabic = rootView.findViewById(R.id.txt_ravi_arabic);
        txtHadithArabic = rootView.findViewById(R.id.txt_hadith_arabic);

        txtRaviOttoman = rootView.findViewById(R.id.txt_ravi_ottoman);
        txtHadithOttoman = rootView.findViewById(R.id.txt_hadith_ottoman);

        txtRaviTurkish = rootView.findViewById(R.id.txt_ravi_turkish);
        txtHadithTurkish = rootView.findViewById(R.id.txt_hadith_turkish);

        btnFavorite = rootView.findViewById(R.id.btn_favorite);
        btnFavorite.setOnClickListener(this);
        // Uses the id field, which stays 0 unless setCurrentId ran before the view was built; when
        // no row matches, the outline icon is shown. setStrings in onResume later sets the icon
        // from the current week's row.
        HadithEntity hadithEntity = db.hadithDao().loadById(id);
        if (hadithEntity != null && hadithEntity.isFavorite())
            btnFavorite.setImageResource(R.drawable.ic_favorite_bottom_36dp);
        else
            btnFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        btnChangeFont = rootView.findViewById(R.id.btn_change_font);
        btnChangeFont.setOnClickListener(this);
        btnShare = rootView.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        btnSource = rootView.findViewById(R.id.btn_source);
        btnSource.setOnClickListener(this);

        slider = rootView.findViewById(R.id.slider);
        slider.addOnChangeListener(this);

        tabLayout = rootView.findViewById(R.id.tabLayout);
        // The first tab is selected before the listener is attached, so this selection does not
        // call updateHadith. week must be at least 1 and within the tab count, otherwise getTabAt
        // returns null and select throws.
        tabLayout.getTabAt(week - 1).select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int selectedTab = tab.getPosition();
                // Only the first four positions load a hadith; selecting a tab at any other
                // position changes nothing.
                if (selectedTab == 0 || selectedTab == 1 || selectedTab == 2 || selectedTab == 3) {
                    updateHadith(tab.getPosition());
                    Log.d(TAG, "Tab clicked" + tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Must come after the text views are found above, since it installs callbacks on them.
        initTextViewsAsSelectable();
    }

    /**
     * Loads a hadith by an explicit id instead of by week, updating the cache and the favorite
     * icon. The views are refreshed even when no row exists, which shows the previous cache again.
     */
    public void changeHadith(int newId) {
        Log.d(TAG, "changeHadith Id: " + newId);
        HadithEntity entity = db.hadithDao().loadById(newId);
        if (null != entity) {
            raviArabic = entity.getRaviArabic();
            hadithArabic = entity.getHadithArabic();
            raviOttoman = entity.getRaviOttoman();
            hadithOttoman = entity.getHadithOttoman();
            raviTurkish = entity.getRaviTurkish();
            hadithTurkish = entity.getHadithTurkish();
            source = entity.getSource();
            if (entity.isFavorite())
                btnFavorite.setImageResource(R.drawable.ic_favorite_bottom_36dp);
            else
                btnFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }

        updateUI();
    }


    /**
     * Position 0 becomes week 1. The new week persists, so later favorite, source and share
     * actions act on this tab's hadith.
     */
    public void updateHadith(int position) {
        week = position + 1;

        setStrings(week);
        updateUI();

    }

    void updateUI() {
        txtRaviArabic.setText(raviArabic);
        txtHadithArabic.setText(hadithArabic);
        txtRaviOttoman.setText(raviOttoman);
        txtHadithOttoman.setText(hadithOttoman);
        txtRaviTurkish.setText(raviTurkish);
        txtHadithTurkish.setText(hadithTurkish);

    }

    /**
     * Uses the same id rule as the click handlers. It sets the favorite button's icon, so initUI
     * must have run first.
     */
    void setStrings(int currentWeek) {

        int newId = Integer.parseInt("" + year + (month + 1) + currentWeek);
        HadithEntity entity = db.hadithDao().loadById(newId);
        if (null != entity) {
            raviArabic = entity.getRaviArabic();
            hadithArabic = entity.getHadithArabic();
            raviOttoman = entity.getRaviOttoman();
            hadithOttoman = entity.getHadithOttoman();
            raviTurkish = entity.getRaviTurkish();
            hadithTurkish = entity.getHadithTurkish();
            source = entity.getSource();
            if (entity.isFavorite())
                btnFavorite.setImageResource(R.drawable.ic_favorite_bottom_36dp);
            else
                btnFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);

        }
    }

    /**
     * Returns null for null or empty input and otherwise drops the final character, so "abc" gives
     * "ab".
     */
    public static String removeLastCharacter(String str) {
        String result = null;
        if ((str != null) && (str.length() > 0)) {
            result = str.substring(0, str.length() - 1);
        }
        return result;
    }

    /**
     * Loads the selected font from assets under Fonts/ and applies it only to the Arabic and
     * Ottoman views. A NullPointerException here, such as when the fragment has no activity, is
     * printed and leaves the typefaces unchanged.
     */
    void applyCurrentFont() {

        ApplicationSettings.Font currentFont = settings.getFont();

        try {
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Fonts/" + currentFont.getFileName());

            txtRaviArabic.setTypeface(typeface);
            txtHadithArabic.setTypeface(typeface);

            txtRaviOttoman.setTypeface(typeface);
            txtHadithOttoman.setTypeface(typeface);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the narrator color to the three ravi views and the text color to the three hadith
     * views. It is called from onCreateView and onResume, so color settings take effect without
     * rebuilding the view.
     */
    void updateColors() {
        int raviColor = settings.getRaviColor();
        int hadithColor = settings.getHadithColor();

        txtRaviArabic.setTextColor(raviColor);
        txtRaviOttoman.setTextColor(raviColor);
        txtRaviTurkish.setTextColor(raviColor);

        txtHadithArabic.setTextColor(hadithColor);
        txtHadithOttoman.setTextColor(hadithColor);
        txtHadithTurkish.setTextColor(hadithColor);
    }

    /**
     * Advances the stored font to the next enum constant and applies it, with Thuluth wrapping to
     * the first constant. The Snackbar label is taken from array_fonts at the font's ordinal, so
     * that array must list fonts in the enum's order. Unlike applyCurrentFont, this method catches
     * no exception.
     */
    void changeFont() {
        ApplicationSettings.Font currentFont = settings.getFont();
        if (currentFont == ApplicationSettings.Font.Thuluth) {
            Log.d(TAG, "currentFont was Thuluth");
            settings.setFont(ApplicationSettings.Font.values()[0]);
        } else {
            settings.setFont(ApplicationSettings.Font.values()[currentFont.ordinal() + 1]);
        }
        Log.d(TAG, "currentFont is: " + settings.getFont().toString());

        currentFont = settings.getFont();

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Fonts/" + currentFont.getFileName());
        txtRaviArabic.setTypeface(typeface);
        txtHadithArabic.setTypeface(typeface);

        txtRaviOttoman.setTypeface(typeface);
        txtHadithOttoman.setTypeface(typeface);

        String[] fonts = this.getResources().getStringArray(R.array.array_fonts);
        String fontText = fonts[currentFont.ordinal()];
        Snackbar.make(getActivity().findViewById(android.R.id.content), fontText, Snackbar.LENGTH_SHORT).show();

    }

    /**
     * Stores the id that initUI reads for the first favorite icon; it has that effect only when
     * set before onCreateView.
     */
    public void setCurrentId(int id) {
        this.id = id;
    }
    public int getCurrentId(){
        return this.id;
    }

    @Override
    public void onClick(View view) {
        // The font, favorite, source and both share-sheet actions run only when a row was found at
        // view creation. The share button just opens the sheet.
        switch (view.getId()) {
            case R.id.btn_change_font:
                if (null != entity) {
                    changeFont();
                }
                break;
            case R.id.btn_favorite:
                if (null != entity) {
                    int newId = Integer.parseInt("" + year + (month + 1) + week);
                    // Reloads by the selected week, so the toggle acts on the hadith shown on the
                    // current tab, not on the one loaded when the view was created. A week with
                    // no row does nothing.
                    HadithEntity entity = db.hadithDao().loadById(newId);
                    Log.d(TAG, "Favorite HadithFragment currentHadithId : " + id);
                    if (null == entity) break;
                    if (!entity.isFavorite()) {
                        Log.d(TAG, "Not favorite, turning it to favorite.");
                        entity.setFavorite(true);
                        db.hadithDao().updateHadith(entity);
                        btnFavorite.setImageResource(R.drawable.ic_favorite_bottom_36dp);
                        Snackbar.make(getActivity().findViewById(android.R.id.content),
                                getString(R.string.added_to_favorites),
                                Snackbar.LENGTH_SHORT).show();
                    } else {
                        Log.d(TAG, "Already favorite turning it false.");
                        entity.setFavorite(false);
                        db.hadithDao().updateHadith(entity);
                        btnFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                        Snackbar.make(getActivity().findViewById(android.R.id.content),
                                getString(R.string.removed_from_favorites),
                                Snackbar.LENGTH_SHORT).show();

                    }
                }
                break;
            case R.id.btn_source:
                if (null != entity) {
                    // Shows the source of the current week's row; a week with no row opens no
                    // dialog.
                    int newId = Integer.parseInt("" + year + (month + 1) + week);
                    HadithEntity hadithEntity = db.hadithDao().loadById(newId);
                    if (null == hadithEntity) break;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.source);
                    builder.setMessage(hadithEntity.getSource());
                    builder.create().show();
                }
                break;
            // Opening the sheet is not gated on entity, since each sheet button checks again.
            case R.id.btn_share:
                bottomSheetDialog.show();
                break;

            case R.id.btn_share_as_image:
                // The sheet is dismissed before acting, so it does not stay over the chooser or
                // the host's screen.
                bottomSheetDialog.dismiss();
                if (null != entity) {
                    int newId = Integer.parseInt("" + year + (month + 1) + week);
                    Log.d(TAG, "newIdintshareasimage : " + newId);
                    // The host builds the image; the fragment only passes the id of the selected
                    // week, and only when that week has a row.
                    if (null == db.hadithDao().loadById(newId)) break;
                    listener.onShareClicked(newId);
                }
                break;
            case R.id.btn_share_as_text:
                bottomSheetDialog.dismiss();
                if (null != entity) {
                    int newId = Integer.parseInt("" + year + (month + 1) + week);
                    HadithEntity hadithEntity = db.hadithDao().loadById(newId);
                    if (null == hadithEntity) break;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);

                    // The text has the form "- ravi" newline "- hadith" for each pair, with pairs
                    // separated by a blank line, followed by a blank line, a dash and the source.
                    final String arrow = "\n\n- ";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "- " +
                            hadithEntity.getRaviArabic() + "\n- " +
                            hadithEntity.getHadithArabic() + arrow +
                            hadithEntity.getRaviOttoman() + "\n- " +
                            hadithEntity.getHadithOttoman() + arrow +
                            hadithEntity.getRaviTurkish() + "\n- " +
                            hadithEntity.getHadithTurkish() + arrow +
                            hadithEntity.getSource());
                    sendIntent.setType("text/plain");

                    // Always use string resources for UI text.
                    String title = getString(R.string.chooser_title);
                    // Create intent to show the chooser dialog
                    Intent chooser = Intent.createChooser(sendIntent, title);

                    // Verify the original intent will resolve to an Activity
                    if (sendIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        // The resolve check keeps startActivity from being called when no app can
                        // take a plain-text send, which would otherwise throw.
                        startActivity(chooser);
                    }
                }
                break;


        }

    }


    // Paste and cut are swallowed; copy only closes the action mode.
    void initSelectableText(TextView txtView) {

        // ActionMode.Callback2 exists from API 23, so it is used there; older versions get a plain
        // Callback with the same logic.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            txtView.setCustomSelectionActionModeCallback(new ActionMode.Callback2() {

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Returning true lets the selection mode start, so the text stays selectable.
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false means the menu is not changed after creation.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // Returning true tells the TextView the item was handled, so its own paste,
                    // cut or copy does not run. Other items return false and keep their default
                    // handling.
                    switch (item.getItemId()) {
                        case android.R.id.paste:
                            return true;


                        case android.R.id.cut:
                            return true;

                        case android.R.id.copy:
                            int min = 0;
                            int max = txtView.getText().length();
                            // When focused, the bounds come from the selection, ordered and
                            // clamped at 0. A selection from 8 back to 3 gives 3 to 8, and a
                            // missing selection of -1 becomes 0. When unfocused, the whole text is
                            // taken.
                            if (txtView.isFocused()) {
                                final int selStart = txtView.getSelectionStart();
                                final int selEnd = txtView.getSelectionEnd();

                                min = Math.max(0, Math.min(selStart, selEnd));
                                max = Math.max(0, Math.max(selStart, selEnd));
                            }

                            final CharSequence selectedText = txtView.getText().subSequence(min, max);
                            String selectedStr = selectedText.toString();


                            // Finish and close the ActionMode
                            mode.finish();
                            return true;
                        default:
                            break;
                    }

                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        } else {
            // Same behavior as the branch above, for versions before API 23.
            txtView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case android.R.id.paste:
                            return true;


                        case android.R.id.cut:
                            return true;

                        case android.R.id.copy:
                            int min = 0;
                            int max = txtView.getText().length();
                            // Same bounds rule as above: ordered selection ends, clamped at 0, or
                            // the whole text when the view is not focused.
                            if (txtView.isFocused()) {
                                final int selStart = txtView.getSelectionStart();
                                final int selEnd = txtView.getSelectionEnd();

                                min = Math.max(0, Math.min(selStart, selEnd));
                                max = Math.max(0, Math.max(selStart, selEnd));
                            }

                            final CharSequence selectedText = txtView.getText().subSequence(min, max);
                            String selectedStr = selectedText.toString();


                            // Finish and close the ActionMode
                            mode.finish();
                            return true;
                        default:
                            break;
                    }

                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }
    }


    /**
     * Joins the row loaded at view creation, one field per line, ending with the source. entity
     * must not be null, and the result reflects that row, not the week on the selected tab.
     */
    public String hadithToString() {
        String result =
                entity.getRaviArabic() + "\n" +
                        entity.getHadithArabic() + "\n" +
                        entity.getRaviOttoman() + "\n" +
                        entity.getHadithOttoman() + "\n" +
                        entity.getRaviTurkish() + "\n" +
                        entity.getHadithTurkish() + "\n" +
                        entity.getSource();
        return result;
    }


    /**
     * Sizes are in sp, so they scale with the system font setting.
     */
    void setTextSize(int size) {
        // Only the Arabic and Ottoman views are resized; the Turkish texts keep their layout size.
        txtRaviArabic.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        txtHadithArabic.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        txtRaviOttoman.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        txtHadithOttoman.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

    }

    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        settings.setFontSize(value);
        // Maps the slider value linearly to sp: value 0 gives 15, 30 gives 25, and 10 gives 18.33,
        // which the int cast truncates to 18. The raw slider value, not the sp size, is what
        // settings stores and onResume puts back on the slider.
        textSize = value / 3 + 15;
        setTextSize((int) textSize);
    }
}
