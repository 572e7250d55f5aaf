/*
 * Runs the main screen: it applies the saved locale before inflating the layout, sets up Firebase
 * and the local database, and fills that database from the Firestore "HadithArchive" collection on
 * first launch. It then fetches a remote config version number. When that number differs from the
 * one kept in shared preferences, it clears the local table, downloads it again and stores the new
 * number. Bottom navigation, a search menu and an ad banner are wired after that. Settings
 * callbacks drive the rest: a theme change pops the fragment back stack, and a language change
 * starts this activity again.
 */
package com.galvarel.hadisoftheweek.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.galvarel.hadisoftheweek.HadithApp;
import com.galvarel.hadisoftheweek.R;
import com.galvarel.hadisoftheweek.database.HadithDatabase;
import com.galvarel.hadisoftheweek.database.HadithEntity;
import com.galvarel.hadisoftheweek.fragments.HadithAIOFragment;
import com.galvarel.hadisoftheweek.fragments.HadithFragment;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;

import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements ApplicationSettings.OnApplicationSettingsChangedListener, HadithFragment.OnHadithViewClickListener,
        HadithAIOFragment.OnHadithFragmentAttachedListener {

    private static final String TAG = "MainActivity";
    /**
     * Shared-preferences key holding the hadith data version that was last downloaded.
     */
    private static final String PREF_HADITHS_VERSION = "pref_hadiths_version";
    /**
     * Remote config key whose value is compared with the stored version.
     */
    private static final String KEY_HADITHS_VERSION = "hadiths_version";
    /**
     * Request code handed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    HadithDatabase database;
    FirebaseFirestore firestore;
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * getDate fills this and the two fields below from the device clock; the month follows
     * Calendar.MONTH, so January is 0.
     */
    Calendar mCalendar;
    int mCurrentMonth;
    int mCurrentYear;
    AdView mAdView;
    ProgressDialog progressDialog;
    ApplicationSettings settings;
    /**
     * Read once in onCreate; a later theme change arrives through onHadithThemeChanged instead.
     */
    ApplicationSettings.HadithTheme hadithTheme;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before anything else, so settings changes made anywhere in
        // the app call back into this activity.
        settings = ((HadithApp) getApplication()).getAppSettings();
        settings.setListener(this);
        // Must run before setContentView so the layout's strings are loaded in the chosen
        // language.
        initLanguage();
        setContentView(R.layout.activity_main);
        hadithTheme = settings.getHadithTheme();
        getDate();
        // Must precede writeToDatabase and fetchUpdatedHadiths, which use the firestore, database
        // and remote config fields this sets.
        initFirebaseServices();
        // The flag stays true until a download returns at least one document, so a failed or empty
        // first download is tried again on the next start.
        if (settings.isFirstLaunch()) {
            Log.d(TAG, "first isFirstLaunch: " + settings.isFirstLaunch());
            writeToDatabase();
        }
        fetchUpdatedHadiths();
        initUI();
        initAdView();
    }

    void initUI() {
        BottomNavigationView navView = findViewById(R.id.nav_view);
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);

    }

    void getDate() {
        mCalendar = Calendar.getInstance();
        mCurrentYear = mCalendar.get(Calendar.YEAR);
        mCurrentMonth = mCalendar.get(Calendar.MONTH);
    }

    void initAdView() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Reads every document of the collection asynchronously and, inside the completion callback,
     * maps each one to a HadithEntity and inserts it through the DAO. The progress dialog shown
     * here is hidden by whichever of the success, failure or cancel paths runs.
     */
    void writeToDatabase() {
        showProgressDialog();
        firestore.collection("HadithArchive").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    for (DocumentSnapshot document : task.getResult()) {
                        Log.d(TAG, "Task size is: " + task.getResult().size());
                        HadithEntity hadithEntity = document.toObject(HadithEntity.class);
                        database.hadithDao().insertHadiths(hadithEntity);
                        Log.d(TAG, "Hadith with id" + hadithEntity.getId() + "inserted");
                    }
                    // The flag is cleared first and set back to true below when no documents came
                    // back. For example, an empty result skips the loop, leaves the flag true and
                    // shows the internet error toast.
                    settings.setFirstLaunch(false);
                    Log.d(TAG, "isFirstRun1: task is succesfull it is: " + settings.isFirstLaunch());
                    hideProgressDialog();
                    if (task.getResult().isEmpty()) {
                        settings.setFirstLaunch(true);
                        Log.d(TAG, "isFirstRun2: task result was empty it is: " + settings.isFirstLaunch());
                        hideProgressDialog();
                        showToast();

                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Keeping the flag true makes the next onCreate attempt the full download again.
                settings.setFirstLaunch(true);
                Log.d(TAG, "isFirstRun3: onFailureListener it is: " + settings.isFirstLaunch());
                hideProgressDialog();

            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                // A cancelled query is treated like a failure and leaves the first-launch download
                // pending.
                settings.setFirstLaunch(true);
                Log.d(TAG, "isFirstRun4: onCanceledListener it is: " + settings.isFirstLaunch());
                hideProgressDialog();
            }
        });
    }

    /**
     * Compares the remote version with the stored one and reloads all hadiths only when they
     * differ. For example, with nothing stored the stored value reads as 1, so a remote value of 3
     * clears the table, downloads again and saves 3. On the next start the remote 3 equals the
     * saved 3, and the method returns early.
     */
    private void fetchUpdatedHadiths() {
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "Hadiths versions updated, new version is: " + task.getResult());
                            // Remote config holds the value as a long; it is narrowed to int for
                            // comparison and storage.
                            int newHadithsVersion = (int) mFirebaseRemoteConfig.getLong(KEY_HADITHS_VERSION);
                            if (compareHadithsVersion(newHadithsVersion)) {
                                Log.d(TAG, "Hadiths version is the same with currentVersion, returning...");
                                return;
                            }
                            Log.d(TAG, "Hadiths versions updated, new version number is: " + newHadithsVersion);
                            // Clearing first makes the download that follows replace the table
                            // instead of adding to it.
                            clearHadithsDatabase();
                            writeToDatabase();
                            // The new number is written as soon as the download starts; the
                            // outcome of the asynchronous download does not change what is saved
                            // here.
                            saveToSharedPreferences(PREF_HADITHS_VERSION, newHadithsVersion);

                        } else {
                            // Reached when fetching or activating fails; local data and the stored
                            // version stay as they were.
                            Log.d(TAG, "Hadiths version is the same, doing nothing.");
                        }
                    }
                });
    }

    void clearHadithsDatabase() {
        database.hadithDao().deleteHadiths();
        Log.d(TAG, "Hadiths database cleaned");
    }

    private void saveToSharedPreferences(String key, int value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        pref.edit().putInt(key, value).apply();
    }

    /**
     * The dialog is created on the first call and reused by later calls.
     */
    void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already closed, so the repeated calls
     * in writeToDatabase's callbacks have no effect.
     */
    void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void showToast() {
        String message = getString(R.string.internet_error);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true when the versions match. A key that was never saved reads as 1.
     */
    private boolean compareHadithsVersion(int newHadithsVersion) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        int currentHadithsVersion = pref.getInt(PREF_HADITHS_VERSION, 1);
        Log.d(TAG, "Current Hadiths Version is: " + currentHadithsVersion);
        return newHadithsVersion == currentHadithsVersion;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Only a submitted query triggers navigation; returning false on text changes leaves
        // typing to the SearchView's default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showSearchResults(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    void showSearchResults(String searchQuery) {
        NavController navController = Navigation.findNavController(MainActivity.this, R.id.nav_host_fragment);
        Bundle bundle = new Bundle();
        // The destination fragment must read the query under this same argument key.
        bundle.putString("SEARCH_QUERY_ARG", searchQuery);
        navController.navigate(R.id.searchFragment, bundle);
    }

    void initFirebaseServices() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote config contacts the server at most once per hour and otherwise serves cached
        // values; the XML defaults apply until a fetch is activated.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        firestore = FirebaseFirestore.getInstance();
        database = ((HadithApp) getApplication()).getDatabase();
    }

    /**
     * Sets the locale on the shared resources configuration in place. A language that matches no
     * case leaves the current locale as it is.
     */
    void initLanguage() {
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        ApplicationSettings.Language language = settings.getLanguage();
        switch (language) {
            case TURKISH:
                conf.locale = new Locale("tr", "TR");
                break;
            case ENGLISH:
                conf.locale = Locale.ENGLISH;
                break;
            case DEUTSCHE:
                conf.locale = Locale.GERMAN;
                break;
        }
        res.updateConfiguration(conf, res.getDisplayMetrics());
        Log.d(TAG, "Language initiated is: " + language.toString());
    }

    @Override
    public void onShareClicked(int hadithId) {
        Intent intent = new Intent(MainActivity.this, ShareActivity.class);
        // The key matches ShareActivity's ARG_HADITH_ID, which reads the id back.
        intent.putExtra("HADITH_ID", hadithId);
        startActivity(intent);

    }

    @Override
    public void onHadithThemeChanged() {
        popFragmentBackStacks();
    }

    /**
     * The count is read once and that many pops are queued, which empties the whole back stack.
     */
    void popFragmentBackStacks() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; ++i) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onLanguageChanged() {
        Log.d(TAG, "Language changed, resetting activity, new Language is: " + settings.getLanguage().toString());
        // Starts this activity again so that onCreate, the only place that applies the locale,
        // runs with the new language.
        startActivity(new Intent().setClass(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * User-resolvable Play services problems show the system dialog; any other problem closes the
     * activity. It returns false in both of those cases.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        checkPlayServices();
        // Subscribes to the three messaging topics every time the activity is created.
        FirebaseMessaging.getInstance().subscribeToTopic("WeeklyNotification");
        FirebaseMessaging.getInstance().subscribeToTopic("DeleteHadith");
        FirebaseMessaging.getInstance().subscribeToTopic("DownloadHadith");
    }

    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
