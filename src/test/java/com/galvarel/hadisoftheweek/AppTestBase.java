package com.galvarel.hadisoftheweek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.galvarel.hadisoftheweek.activities.MainActivity;
import com.galvarel.hadisoftheweek.database.HadithEntity;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

/** Shared setup of the tests: the stand-in server's file, the database and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    MainActivity activity;

    @Before
    public void emptyServer() {
        System.clearProperty("firebase.stub.data");
    }

    static HadithApp app() {
        return (HadithApp) RuntimeEnvironment.getApplication();
    }

    static ApplicationSettings settings() {
        return app().getAppSettings();
    }

    /** Points the Firebase stand-ins at a server file holding the given JSON. */
    static void server(String json) throws IOException {
        File file = File.createTempFile("server", ".json");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
        System.setProperty("firebase.stub.data", file.getPath());
    }

    /** The server file's form of the hadith with the given id, as the collection holds it. */
    static String document(int id) {
        return "\"" + id + "\": {\"id\": " + id + ", \"raviArabic\": \"ravi ar " + id + "\", \"hadithArabic\": \"hadith ar "
                + id + "\", \"raviOttoman\": \"ravi ot " + id + "\", \"hadithOttoman\": \"hadith ot " + id
                + "\", \"raviTurkish\": \"ravi tr " + id + "\", \"hadithTurkish\": \"hadith tr " + id
                + "\", \"source\": \"source " + id + "\"}";
    }

    static HadithEntity hadith(int id) {
        return new HadithEntity(id, "ravi ar " + id, "hadith ar " + id, "ravi ot " + id, "hadith ot " + id,
                "ravi tr " + id, "hadith tr " + id, "source " + id);
    }

    static HadithEntity load(int id) {
        return app().getDatabase().hadithDao().loadById(id);
    }

    /** Stores the hadiths locally as an earlier download would have, so no download starts. */
    static void seed(HadithEntity... hadiths) {
        settings().setFirstLaunch(false);
        app().getDatabase().hadithDao().insertHadiths(hadiths);
    }

    /** The intent of a tap on the app's icon on the home screen. */
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
    }

    /** Waits, up to 10 s, for the activity to start another, and gives the intent that it started. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        long started = System.currentTimeMillis();
        Intent next = null;
        while (next == null && System.currentTimeMillis() - started < 10000) {
            Thread.sleep(50);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    MainActivity startMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs what is due on the main thread, and the frames a moment brings. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Navigates MainActivity's host to a destination and gives the fragment shown there. */
    Fragment open(int destination, Bundle args) {
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(destination, args);
        idle();
        return current();
    }

    Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static Bundle week(int year, int month, int week) {
        Bundle args = new Bundle();
        args.putInt("YEAR_ARG", year);
        args.putInt("MONTH_ARG", month);
        args.putInt("WEEK_ARG", week);
        return args;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The text of the newest Snackbar on the screen. */
    String snackbar() {
        return lastText(activity.findViewById(android.R.id.content), null);
    }

    private static String lastText(View view, String found) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            found = ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found = lastText(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Installs an app that handles the intent, as a phone has one for sharing and mail. */
    static void handler(IntentFilter filter) {
        ComponentName component = new ComponentName("com.example.handler", "com.example.handler.Handler");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
