/*
 * Shows one week's hadith: a narrator line and the hadith text, in Arabic, Ottoman or Turkish, for
 * the year, month and week given in the fragment arguments. Each database row is found by a
 * decimal id built by joining the year, the 1-based month and the week as strings. The strings of
 * all three languages are cached in fields, so switching language only redraws the cached strings.
 * Tabs switch between weeks and reload the cache, a slider sets the text size, and a button cycles
 * the font kept in ApplicationSettings. Other buttons toggle the favourite flag, show the source,
 * share as text through a chooser, or pass the id to the host activity to share as an image.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.Slider;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.galvarel.hadisoftheweek.HadithApp;
import com.galvarel.hadisoftheweek.R;
import com.galvarel.hadisoftheweek.database.HadithDatabase;
import com.galvarel.hadisoftheweek.database.HadithEntity;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;

/**
 * One instance listens for every button and bottom-sheet click, the language navigation items and
 * the size slider.
 */
public class HadithFragment extends Fragment
    implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener, Slider.OnChangeListener {
  private static final String TAG = "HadithFragmentSeparated";

  /**
   * Chooses which cached string pair updateUI shows; initUI starts every view on ARABIC.
   */
  public enum Languages {
    OTTOMAN, TURKISH, ARABIC
  }

  /**
   * Composed row id set by setCurrentId and changeHadith; it is not filled from the arguments.
   */
  private int id;
  /**
   * Last size in sp derived from the slider value in onValueChange.
   */
  private float textSize;
  private int year;
  private int month;
  /**
   * 1-based week of the month; starts from WEEK_ARG and follows tab selection (tab position + 1).
   */
  private int week;
  /**
   * Last decimal digit of the id passed to changeHadith, i.e. its week.
   */
  private int currentWeek;
  private ImageButton btnChangeFont;
  private ImageButton btnFavorite;
  private ImageButton btnShare;
  private ImageButton btnSource;
  private Languages language;
  private Slider slider;
  /**
   * Host activity, cast in onAttach; receives the id for share-as-image.
   */
  private OnHadithViewClickListener listener;

  private TextView txtRavi;
  private TextView txtHadith;


  HadithDatabase db;
  TabLayout tabLayout;
  ApplicationSettings settings;
  HadithApp app;
  /**
   * Row of the argument week, loaded once in onCreateView; onClick only checks it for null and
   * then reloads the row of the current week.
   */
  HadithEntity entity;

  /**
   * Built once in initUI and shown again on each share tap; its two buttons are routed to onClick.
   */
  BottomSheetDialog bottomSheetDialog;
  MaterialButton btnShareAsText, btnShareAsImage;

  /**
   * Cache of the current row's strings; a lookup that finds no row leaves the previous values in
   * place.
   */
  private String raviArabic, raviOttoman, raviTurkish;
  private String hadithArabic, hadithOttoman, hadithTurkish;
  private String source;

  Button btnArabic, btnOttoman, btnTurkish;
  BottomNavigationView bnv;
  MaterialButtonToggleGroup toggleGroup;


  // activity ,fragment lifecycle
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // register listener
    try {
      // The host must implement OnHadithViewClickListener; otherwise the cast fails and is
      // rethrown with a message naming the host and the interface.
      listener = (OnHadithViewClickListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must implement " + OnHadithViewClickListener.class.getSimpleName());
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Reloads the cache for the current week and redraws each time the fragment becomes visible.
    getStrings();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.d(TAG, "onResume: ");
    // Restores the saved slider position; the slider's change listener was attached in initUI.
    slider.setValue(settings.getFontSize());
    // Also refreshes the favourite icon, since the flag may have changed while the fragment was
    // not resumed.
    setStrings(week);
    // Font and colours are applied again so that settings changed on another screen show up here.
    applyCurrentFont();
    updateColors();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    Log.d(TAG, "onCreateView: ");
    ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_hadith, container, false);

    // The application object must be a HadithApp, which owns the shared database and settings.
    app = (HadithApp) getActivity().getApplication();
    db = app.getDatabase();
    settings = app.getAppSettings();

    // Read the date from the fragment arguments
    Bundle bundle = this.getArguments();
    // The fragment must be created with a bundle holding these three ints; MONTH_ARG is 0-based.
    year = bundle.getInt("YEAR_ARG");
    month = bundle.getInt("MONTH_ARG");
    week = bundle.getInt("WEEK_ARG");

    // Runs after db and week are set, because initUI reads the database and selects tab week - 1.
    initUI(rootView);

    int monthOfTheYear = month + 1; // months start from 0 to 11
    String monthString = "" + monthOfTheYear;
    String weekString = "" + week;
    String yearString = "" + year;

    // Example: year 2021, month 2 (March), week 4 give "2021" + "3" + "4", so the id is 202134.
    int id = Integer.parseInt(yearString + monthString + weekString);
    entity = db.hadithDao().loadById(id);

    // Arabic strings match the default language set in initUI; with no row, the views keep their
    // layout text.
    if (entity != null) {
      txtRavi.setText(entity.getRaviArabic());
      txtHadith.setText(entity.getHadithArabic());
    }
    return rootView;
  }

  void initUI(ViewGroup view) {
    bottomSheetDialog = new BottomSheetDialog(getContext());
    // The share buttons can only be found after the sheet's content view is set.
    bottomSheetDialog.setContentView(R.layout.share_bottomsheet);

    btnShareAsText = bottomSheetDialog.findViewById(R.id.btn_share_as_text);
    btnShareAsImage = bottomSheetDialog.findViewById(R.id.btn_share_as_image);

    btnShareAsText.setOnClickListener(this);
    btnShareAsImage.setOnClickListener(this);

    txtRavi = view.findViewById(R.id.txt_ravi);
    txtRavi.setTextIsSelectable(true);

    txtHadith = view.findViewById(R.id.txt_hadith);
    txtHadith.setTextIsSelectable(true);

    btnChangeFont = view.findViewById(R.id.btn_change_font);
    btnChangeFont.setOnClickListener(this);

    btnShare = view.findViewById(R.id.btn_share);
    btnShare.setOnClickListener(this);

    btnSource = view.findViewById(R.id.btn_source);
    btnSource.setOnClickListener(this);

    btnFavorite = view.findViewById(R.id.btn_favorite);
    // Uses the id field, not the argument week; setStrings from onResume sets the icon again for
    // the current week.
    HadithEntity entity = db.hadithDao().loadById(id);
    if (entity != null && entity.isFavorite()) {
      btnFavorite.setImageResource(R.drawable.ic_favorite_bottom_36dp);
    } else {
      btnFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
    }
    btnFavorite.setOnClickListener(this);

    slider = view.findViewById(R.id.slider_2);
    slider.addOnChangeListener(this);

    // default language
    language = Languages.ARABIC;

    toggleGroup = view.findViewById(R.id.materialButtonToggleGroup);
    // Keeps one language button checked at all times.
    toggleGroup.setSelectionRequired(true);

    btnArabic = view.findViewById(R.id.btn_arabic);
    btnOttoman = view.findViewById(R.id.btn_ottoman);
    btnTurkish = view.findViewById(R.id.btn_turkish);

    btnArabic.setOnClickListener(this);
    btnOttoman.setOnClickListener(this);
    btnTurkish.setOnClickListener(this);

    btnArabic.setSelected(true);

    tabLayout = view.findViewById(R.id.tabLayout);
    // Tab index is week - 1, so week must be between 1 and the tab count. The tab is selected
    // before the listener is added, so this first selection does not call updateHadith.
    TabLayout.Tab currentWeekTab = tabLayout.getTabAt(week - 1);
    currentWeekTab.select();

    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Only the first four positions are handled; any further tab is ignored.
        if (position == 0 || position == 1 || position == 2 || position == 3) {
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
    initSelectableText();
    updateColors();
  }

  /**
   * Loads the row for the given id, caches its strings, sets the favourite icon and redraws.
   * currentWeek is the id's last digit, e.g. 202134 % 10 = 4. A missing row still redraws, using
   * the old cache.
   */
  public void changeHadith(int id) {
    this.id = id;
    HadithEntity entity = db.hadithDao().loadById(id);
    Log.d(TAG, "mydbg HadithFragmentSeparated changeHadith ID: " + id);
    currentWeek = id % 10;
    if (entity != null) {
      raviArabic = entity.getRaviArabic();
      hadithArabic = entity.getHadithArabic();

      raviOttoman = entity.getRaviOttoman();
      hadithOttoman = entity.getHadithOttoman();

      raviTurkish = entity.getRaviTurkish();
      hadithTurkish = entity.getHadithTurkish();

      source = entity.getSource();
      if (entity.isFavorite()) {
        btnFavorite.setImageResource(R.drawable.ic_favorite_bottom_36dp);
      } else {
        btnFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
      }
    }


    updateUI();
  }

  /**
   * Maps a 0-based tab position to the week: position 2 becomes week 3. setStrings already
   * redraws, so updateUI runs a second time here.
   */
  public void updateHadith(int index) {
    // add one for week.
    week = index + 1;
    setStrings(week);
    updateUI();
  } // update strings for hadith => update hadith/ravi with new TabIndex

  /**
   * The parameter shadows the week field; year and month come from the fields. Same id scheme as
   * onCreateView, and it also updates the favourite icon.
   */
  void setStrings(int week) {
    String yearString = "" + year;
    String monthString = "" + (month + 1);
    String weekString = "" + week;

    int newId = Integer.parseInt(yearString + monthString + weekString);
    HadithEntity entity = db.hadithDao().loadById(newId);
    Log.d(TAG, "mydbg setStrings newId: " + newId);
    if (entity != null) {

      raviArabic = entity.getRaviArabic();
      hadithArabic = entity.getHadithArabic();

      raviOttoman = entity.getRaviOttoman();
      hadithOttoman = entity.getHadithOttoman();

      raviTurkish = entity.getRaviTurkish();
      hadithTurkish = entity.getHadithTurkish();

      source = entity.getSource();
      if (entity.isFavorite()) {
        btnFavorite.setImageResource(R.drawable.ic_favorite_bottom_36dp);
      } else {
        btnFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
      }
    }
    updateUI();
  }

  /**
   * Returns null for null or empty input; otherwise drops the final char, e.g. "abc" becomes "ab".
   */
  public static String removeLastCharacter(String str) {
    String result = null;
    if (str != null && str.length() > 0) {
      result = str.substring(0, str.length() - 1);
    }
    return result;
  }

  /**
   * Same lookup as setStrings for the week field, but it leaves the favourite icon untouched.
   */
  void getStrings() {
    String yearString = "" + year;
    String monthString = "" + (month + 1);
    String weekString = "" + week;

    int newId = Integer.parseInt(yearString + monthString + weekString);
    HadithEntity entity = db.hadithDao().loadById(newId);

    if (entity != null) {
      raviArabic = entity.getRaviArabic();
      hadithArabic = entity.getHadithArabic();

      raviOttoman = entity.getRaviOttoman();
      hadithOttoman = entity.getHadithOttoman();

      raviTurkish = entity.getRaviTurkish();
      hadithTurkish = entity.getHadithTurkish();

      source = entity.getSource();
    }
    updateUI();
  }

  // Specific changes to the UI on Activity/Fragment side

  /**
   * just updates the strings for Ravi and Hadith UI, "chooses language"
   */
  void updateUI() {
    Log.d(TAG, "mydbg updateUI ravi Turkish: " + raviTurkish);
    // Ottoman and Arabic use the font chosen in settings; Turkish always uses Roboto from the
    // assets.
    switch (language) {
      case OTTOMAN: {
        applyCurrentFont();

        txtRavi.setText(raviOttoman);
        txtHadith.setText(hadithOttoman);
        break;
      }
      case ARABIC: {
        applyCurrentFont();
        txtRavi.setText(raviArabic);
        txtHadith.setText(hadithArabic);
        break;
      }
      case TURKISH: {
        // Loaded from the assets each time Turkish is drawn.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto/Roboto-Regular.ttf");
        txtRavi.setTypeface(font);
        txtHadith.setTypeface(font);

        txtRavi.setText(raviTurkish);
        txtHadith.setText(hadithTurkish);
        break;
      }
    }
  }

  /**
   * Loads "Fonts/" plus the settings font's file name. A null activity or a null font throws
   * NullPointerException, which is printed and leaves the typefaces as they were.
   */
  void applyCurrentFont() {
    ApplicationSettings.Font currentFont = settings.getFont();
    try {
      Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Fonts/" + currentFont.getFileName());
      txtRavi.setTypeface(font);
      txtHadith.setTypeface(font);
    } catch (NullPointerException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Narrator and hadith colours are separate colour ints taken from settings.
   */
  void updateColors() {
    int raviColor = settings.getRaviColor();
    int hadithColor = settings.getHadithColor();

    txtRavi.setTextColor(raviColor);
    txtHadith.setTextColor(hadithColor);
  }

  /**
   * Advances the settings font to the next enum constant by ordinal, e.g. ordinal 1 becomes 2,
   * with Thuluth wrapping to ordinal 0. It then applies that font and shows its title.
   */
  void changeFont() {
    ApplicationSettings.Font previousFont = settings.getFont();

    // Thuluth wraps around to the first font
    if (previousFont == ApplicationSettings.Font.Thuluth) {
      Log.d(TAG, "currentFont was Thuluth");
      settings.setFont(ApplicationSettings.Font.values()[0]);
      Log.d(TAG, "currentFont is: " + settings.getFont().toString());
    } else {
      settings.setFont(ApplicationSettings.Font.values()[previousFont.ordinal() + 1]);
      Log.d(TAG, "currentFont is: " + settings.getFont().toString());
    }

    ApplicationSettings.Font nextFont = settings.getFont();
    Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Fonts/" + nextFont.getFileName());

    txtRavi.setTypeface(font);
    txtHadith.setTypeface(font);

    // The title is indexed by ordinal, so array_fonts must list its titles in the Font enum's
    // order.
    String[] array = getResources().getStringArray(R.array.array_fonts);
    String fontTitle = array[nextFont.ordinal()];

    // Anchored to the activity's content view so it appears over the whole screen.
    Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), fontTitle, Snackbar.LENGTH_SHORT);
    snackbar.show();
  }

  /**
   * Installs the same selection behaviour on both text views: Callback2 from API 23 (M), plain
   * Callback below it.
   */
  void initSelectableText() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      txtRavi.setCustomSelectionActionModeCallback(new ActionMode.Callback2() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
          // Returning true lets the selection action mode start.
          return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
          // False: the menu is not changed when the mode is prepared again.
          return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
          int id = item.getItemId();
          switch (id) {
            // Returning true marks the item as handled, so the platform's own cut does not run.
            case android.R.id.cut: {

              return true;
            }
            case android.R.id.copy: {
              // Without focus the range is the whole text. With focus, min and max order the ends,
              // since a backward selection has start after end (10 and 4 give 4..10), and clamp at
              // 0 because an absent selection reports -1.
              int min = 0;
              int max = txtRavi.getText().length();
              if (txtRavi.isFocused()) {
                final int selStart = txtRavi.getSelectionStart();
                final int selEnd = txtRavi.getSelectionEnd();
                min = Math.max(0, Math.min(selStart, selEnd));
                max = Math.max(0, Math.max(selStart, selEnd));
              }
              final CharSequence selectedText = txtRavi.getText().subSequence(min, max);
              String selectedString = selectedText.toString();
              // Finishing the mode closes the selection toolbar.
              mode.finish();
              return true;
            }
            case android.R.id.paste: {

              return true;
            }
          }
          // Other items return false, so their standard handling continues.
          return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
      });

      // Same handling as the narrator callback, applied to the hadith text.
      txtHadith.setCustomSelectionActionModeCallback(new ActionMode.Callback2() {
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
          int id = item.getItemId();
          switch (id) {
            case android.R.id.cut: {

              return true;
            }
            case android.R.id.copy: {
              int min = 0;
              int max = txtHadith.getText().length();
              if (txtHadith.isFocused()) {
                final int selStart = txtHadith.getSelectionStart();
                final int selEnd = txtHadith.getSelectionEnd();
                min = Math.max(0, Math.min(selStart, selEnd));
                max = Math.max(0, Math.max(selStart, selEnd));
              }
              final CharSequence selectedText = txtHadith.getText().subSequence(min, max);
              String selectedString = selectedText.toString();
              mode.finish();
              return true;
            }
            case android.R.id.paste: {

              return true;
            }
          }

          return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
      });

    } else {

      // Below API 23, the same handling on the plain Callback interface.
      txtRavi.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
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
          int id = item.getItemId();
          switch (id) {
            case android.R.id.cut: {

              return true;
            }
            case android.R.id.copy: {
              int min = 0;
              int max = txtRavi.getText().length();
              if (txtRavi.isFocused()) {
                final int selStart = txtRavi.getSelectionStart();
                final int selEnd = txtRavi.getSelectionEnd();
                min = Math.max(0, Math.min(selStart, selEnd));
                max = Math.max(0, Math.max(selStart, selEnd));
              }
              final CharSequence selectedText = txtRavi.getText().subSequence(min, max);
              String selectedString = selectedText.toString();
              mode.finish();
              return true;
            }
            case android.R.id.paste: {

              return true;
            }
          }

          return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
      });

      // Same as the callback above, for the hadith text.
      txtHadith.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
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
          int id = item.getItemId();
          switch (id) {
            case android.R.id.cut: {

              return true;
            }
            case android.R.id.copy: {
              int min = 0;
              int max = txtHadith.getText().length();
              if (txtHadith.isFocused()) {
                final int selStart = txtHadith.getSelectionStart();
                final int selEnd = txtHadith.getSelectionEnd();
                min = Math.max(0, Math.min(selStart, selEnd));
                max = Math.max(0, Math.max(selStart, selEnd));
              }
              final CharSequence selectedText = txtHadith.getText().subSequence(min, max);
              String selectedString = selectedText.toString();
              mode.finish();
              return true;
            }
            case android.R.id.paste: {

              return true;
            }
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
   * Stores the id used by initUI for the favourite icon; it does not reload the strings.
   */
  public void setCurrentId(int id) {
    this.id = id;
  }

  public int getCurrentId() {
    return this.id;
  }

  /**
   * Each item sets the language and redraws from the cache. Other ids change nothing, and true is
   * still returned so the item shows as selected.
   */
  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case R.id.lang_ottoman: {
        language = Languages.OTTOMAN;
        updateUI();
        break;
      }

      case R.id.lang_arabic: {
        language = Languages.ARABIC;
        updateUI();
        break;
      }

      case R.id.lang_turkish: {
        language = Languages.TURKISH;
        updateUI();
        break;
      }
    }
    return true;
  }

  /**
   * Handles all buttons of the fragment and of the share sheet. Except for the language and share
   * buttons, each action requires a row for the argument week.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    String yearString;
    String monthString;
    String weekString;

    int newId;
    switch (id) {
      case R.id.btn_change_font: {
        // Font cycling is skipped in Turkish, because updateUI always draws Turkish in Roboto.
        boolean isTurkishSelected = language == Languages.TURKISH;
        if (isTurkishSelected) {
          Log.d(TAG, "turkish selected, not changing the font");
        } else {
          if (entity != null) {
            changeFont();
          }
        }
        break;
      }
      case R.id.btn_arabic: {
        language = Languages.ARABIC;
        updateUI();
        break;

      }
      case R.id.btn_ottoman: {
        language = Languages.OTTOMAN;
        updateUI();
        break;
      }
      case R.id.btn_turkish: {
        language = Languages.TURKISH;
        updateUI();
        break;
      }
      case R.id.btn_favorite: {
        if (entity != null) {
          yearString = "" + year;
          monthString = "" + (month + 1);
          weekString = "" + week;
          // Reloads the current week's row and flips its favourite flag. The flag is persisted
          // before the icon and Snackbar are updated. A week with no row does nothing.
          newId = Integer.parseInt(yearString + monthString + weekString);

          HadithEntity hadithEntity = db.hadithDao().loadById(newId);
          Log.d(TAG, "Favorite NewHadithFragment currentHadithId : " + this.id);
          if (hadithEntity == null) break;

          if (!hadithEntity.isFavorite()) {
            Log.d(TAG, "Not favorite, turning it to favorite.");
            hadithEntity.setFavorite(true);
            db.hadithDao().updateHadith(hadithEntity);
            btnFavorite.setImageResource(R.drawable.ic_favorite_bottom_36dp);
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.added_to_favorites), Snackbar.LENGTH_SHORT);
            snackbar.show();
          } else {
            Log.d(TAG, "Already favorite turning it false.");
            hadithEntity.setFavorite(false);
            db.hadithDao().updateHadith(hadithEntity);
            btnFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.removed_from_favorites), Snackbar.LENGTH_SHORT);
            snackbar.show();
          }
        }
        break;
      }
      case R.id.btn_share: {
        // The sheet's text and image buttons come back to this method.
        bottomSheetDialog.show();
        break;
      }

      case R.id.btn_source: {
        // Reloads the current week's row and shows its source in a dialog; a week with no row
        // shows nothing.
        if (entity != null) {
          yearString = "" + year;
          monthString = "" + (month + 1);
          weekString = "" + week;
          newId = Integer.parseInt(yearString + monthString + weekString);

          HadithEntity h = db.hadithDao().loadById(newId);
          if (h == null) break;

          AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
          alertDialog.setTitle(R.string.source);
          alertDialog.setMessage(h.getSource());
          AlertDialog alert = alertDialog.create();
          alert.show();
        }
        break;
      }
      case R.id.btn_share_as_image: {
        // The sheet is dismissed before sharing, so it does not stay over the chooser or the
        // host's screen.
        bottomSheetDialog.dismiss();
        if (entity != null) {
          yearString = "" + year;
          monthString = "" + (month + 1);
          weekString = "" + week;
          newId = Integer.parseInt(yearString + monthString + weekString);
          Log.d(TAG, "newIdintshareasimage : " + newId);
          // The host receives the composed year-month-week id, only of a week that has a row.
          if (db.hadithDao().loadById(newId) == null) break;
          listener.onShareClicked(newId);
        }
        break;
      }
      case R.id.btn_share_as_text: {
        bottomSheetDialog.dismiss();
        // Builds one plain-text message from the current week's row.
        if (entity != null) {
          yearString = "" + year;
          monthString = "" + (month + 1);
          weekString = "" + week;
          newId = Integer.parseInt(yearString + monthString + weekString);

          Log.d(TAG, "newIdintshareastext : " + newId);
          HadithEntity h = db.hadithDao().loadById(newId);
          if (h == null) break;
          Intent sendIntent = new Intent();

          sendIntent.setAction(Intent.ACTION_SEND);
          // Layout: Arabic, Ottoman and Turkish narrator and text pairs, each line prefixed "- ",
          // a blank line between languages, then the source.
          sendIntent.putExtra(Intent.EXTRA_TEXT, "- " + h.getRaviArabic() + "\n" +
              "- " + h.getHadithArabic() + "\n\n" + "- " + h.getRaviOttoman() + "\n" + "- " + h.getHadithOttoman() + "\n\n" + "- " + h.getRaviTurkish() + "\n" + "- " + h.getHadithTurkish() + "\n\n- " + h.getSource());
          sendIntent.setType("text/plain");

          Intent shareIntent = Intent.createChooser(sendIntent, getString(R.string.chooser_title));
          // The chooser starts only if some activity can take ACTION_SEND with text/plain.
          if (sendIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(shareIntent);
          }
        }
        break;
      }
    }
  }

  /**
   * Sizes are in sp, so they scale with the user's system font scale.
   */
  void setTextSize(int size) {
    txtRavi.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    txtHadith.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
  }

  @Override
  public void onValueChange(Slider slider, float value, boolean fromUser) {
    settings.setFontSize(value);
    textSize = (value / 3) + 15;
    int textSizeInt = (int) textSize;
    setTextSize(textSizeInt);
  }

  /**
   * The host receives the composed year-month-week id of a week that has a row.
   */
  public interface OnHadithViewClickListener {
    void onShareClicked(int hadithId);
  }
}
