/*
 * Shows the four weekly hadiths of one month and opens a chosen week's detail screen. onCreateView
 * starts from today's year and month, lets fragment arguments override them, binds the views, and
 * then fills each week slot. Each slot is loaded from the local Room database by a numeric id
 * built from year, month and week. When that lookup finds nothing, the slot falls back to the
 * Firestore "HadithArchive" collection, and the fetched hadith is stored locally for the next
 * load. The week buttons pass year, month and week to one of two detail destinations, chosen by
 * the hadith theme setting.
 */
package com.galvarel.hadisoftheweek.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.galvarel.hadisoftheweek.HadithApp;
import com.galvarel.hadisoftheweek.R;
import com.galvarel.hadisoftheweek.database.HadithDatabase;
import com.galvarel.hadisoftheweek.database.HadithEntity;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;

import java.util.Calendar;

public class MonthFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "MonthFragment";
    /**
     * Holds today's date, read once in getDate; mCurrentMonth keeps Calendar's 0-based month
     * (January is 0).
     */
    Calendar mCalendar;
    int mCurrentYear;
    int mCurrentMonth;
    /**
     * These three arrays run in parallel: index i holds the views for week i + 1, and initUI fills
     * them all before getHadiths reads them.
     */
    TextView[] hadithArabics = new TextView[4];
    TextView[] hadithTurkishs = new TextView[4];
    ImageButton[] favButtons = new ImageButton[4];

    HadithApp application;
    ApplicationSettings settings;
    HadithDatabase database;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_month, container, false);
        // getDate runs before the arguments are read, so that a bundle missing either key falls
        // back to the current date.
        getDate();

        application = (HadithApp) getActivity().getApplication();
        database = application.getDatabase();
        settings = application.getAppSettings();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The second getInt argument is the fallback, so a missing "arg_year" or "arg_month"
            // keeps the calendar value.
            mCurrentYear = bundle.getInt("arg_year", mCurrentYear);
            mCurrentMonth = bundle.getInt("arg_month", mCurrentMonth);
        }

        // initUI must come first, because getHadiths reads the view arrays that initUI fills.
        initUI(view);
        getHadiths();

        return view;
    }

    /**
     * Converts each array index to its week number (i + 1) and the stored 0-based month to a
     * 1-based month before the id is built.
     */
    void getHadiths() {
        for (int i = 0; i < hadithArabics.length; i++) {
            TextView arabic = hadithArabics[i];
            TextView turkish = hadithTurkishs[i];
            ImageButton button = favButtons[i];
            putHadithTexts(arabic, turkish, button, mCurrentYear, mCurrentMonth + 1, i + 1);
        }
    }

    void selectImage(ImageButton button, boolean isItFav) {
        if (isItFav) {
            button.setImageResource(R.drawable.ic_favorite_bottom_36dp);
        } else {
            button.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
    }

    /**
     * The id is the plain decimal concatenation of year, month and week, with no separators. For
     * example, 2024, 3, 2 gives "202432", and 2024, 11, 4 gives "2024114". The local lookup runs
     * synchronously on the caller's thread, here during onCreateView.
     */
    void putHadithTexts(final TextView txtArabic, final TextView txtTurkish, final ImageButton favButton, int year, int month, int week) {

        String idQuery = String.valueOf(year) + String.valueOf(month) + String.valueOf(week);
        Log.d(TAG, "idString is " + idQuery);

        HadithEntity hadith = database.hadithDao().loadById(Integer.valueOf(idQuery));

        if (hadith != null) {
            txtArabic.setText(hadith.getHadithArabic());
            txtTurkish.setText(hadith.getHadithTurkish());

            selectImage(favButton, hadith.isFavorite());

            Log.d(TAG, " entity is not null");
        } else {
            Log.d(TAG, "entity is null");

            // This request is asynchronous, so the views stay as inflated until it completes. If
            // the task fails or the document does not exist, the slot is never filled.
            FirebaseFirestore.getInstance()
                    .collection("HadithArchive")
                    .document(idQuery)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, " task successfull");
                                DocumentSnapshot doc = task.getResult();
                                if (doc.exists()) {
                                    HadithEntity hadithServer = doc.toObject(HadithEntity.class);
                                    // The server object is copied field by field through the
                                    // constructor into a fresh entity, which is the one stored
                                    // locally.
                                    HadithEntity hadithLocal = new HadithEntity(hadithServer.getId(),
                                            hadithServer.getRaviArabic(),
                                            hadithServer.getHadithArabic(),
                                            hadithServer.getRaviOttoman(),
                                            hadithServer.getHadithOttoman(),
                                            hadithServer.getRaviTurkish(),
                                            hadithServer.getHadithTurkish(),
                                            hadithServer.getSource()
                                    );
                                    Log.d(TAG, "id" + hadithServer.getId());
                                    Log.d(TAG, "raviArabic" + hadithServer.getRaviArabic());
                                    // The insert happens inside the completion callback, so the
                                    // next onCreateView for this week finds the hadith in the
                                    // local branch.
                                    database.hadithDao().insertHadiths(hadithLocal);
                                    txtArabic.setText(hadithLocal.getHadithArabic());
                                    txtTurkish.setText(hadithLocal.getHadithTurkish());
                                    // The favourite icon comes from the server object's flag, not
                                    // from the local copy.
                                    selectImage(favButton, hadithServer.isFavorite());

                                }
                            }
                        }
                    });
        }
    }

    /**
     * Gets current date
     */
    void getDate() {
        mCalendar = Calendar.getInstance();
        mCurrentYear = mCalendar.get(Calendar.YEAR);
        mCurrentMonth = mCalendar.get(Calendar.MONTH);
    }

    void initUI(View view) {

        // The months array is indexed by the 0-based month, so its first entry must be January.
        String dateText = String.valueOf(mCurrentYear) + " - " + getResources().getStringArray(R.array.months)[mCurrentMonth];
        TextView txtCurrentMonth = view.findViewById(R.id.txt_current_month);
        txtCurrentMonth.setText(dateText);

        view.findViewById(R.id.btn1).setOnClickListener(this);
        view.findViewById(R.id.btn2).setOnClickListener(this);
        view.findViewById(R.id.btn3).setOnClickListener(this);
        view.findViewById(R.id.btn4).setOnClickListener(this);

        hadithArabics[0] = view.findViewById(R.id.txt_hadith_arabic1);
        hadithArabics[1] = view.findViewById(R.id.txt_hadith_arabic2);
        hadithArabics[2] = view.findViewById(R.id.txt_hadith_arabic3);
        hadithArabics[3] = view.findViewById(R.id.txt_hadith_arabic4);

        hadithTurkishs[0] = view.findViewById(R.id.txt_hadith_turkish1);
        hadithTurkishs[1] = view.findViewById(R.id.txt_hadith_turkish2);
        hadithTurkishs[2] = view.findViewById(R.id.txt_hadith_turkish3);
        hadithTurkishs[3] = view.findViewById(R.id.txt_hadith_turkish4);

        // The Arabic views take the narrator colour and the Turkish views take the hadith colour.
        int raviColor = settings.getRaviColor();
        int hadithColor = settings.getHadithColor();
        for(int i = 0; i < hadithArabics.length; i++ ) {
            hadithArabics[i].setTextColor(raviColor);
            hadithTurkishs[i].setTextColor(hadithColor);
        }

        favButtons[0] = view.findViewById(R.id.fav_button1);
        favButtons[1] = view.findViewById(R.id.fav_button2);
        favButtons[2] = view.findViewById(R.id.fav_button3);
        favButtons[3] = view.findViewById(R.id.fav_button4);
    }

    @Override
    public void onClick(View view) {
        Bundle args = new Bundle();
        args.putInt("YEAR_ARG", mCurrentYear);
        // The month passed on is still 0-based, unlike the 1-based month used in the database id.
        args.putInt("MONTH_ARG", mCurrentMonth);

        // A click from any view other than the four buttons adds no WEEK_ARG.
        switch (view.getId()) {
            case R.id.btn1:
                args.putInt("WEEK_ARG", 1);
                break;
            case R.id.btn2:
                args.putInt("WEEK_ARG", 2);
                break;
            case R.id.btn3:
                args.putInt("WEEK_ARG", 3);
                break;
            case R.id.btn4:
                args.putInt("WEEK_ARG", 4);
                break;
        }

         // A theme of SEPARATED opens the split hadith screen; every other theme opens the
         // all-in-one screen.
         if (settings.getHadithTheme() == ApplicationSettings.HadithTheme.SEPARATED)
            Navigation.findNavController(view).navigate(R.id.action_nav_month_to_hadithFragment, args);
        else
            Navigation.findNavController(view).navigate(R.id.action_nav_month_to_hadithAIOFragment, args);
    }
}
