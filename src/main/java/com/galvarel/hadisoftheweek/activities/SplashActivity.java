/*
 * Shows a splash screen with the logo and app name tinted in one random color, then opens
 * MainActivity after 1500 ms and finishes. A background thread counts time in 100 ms ticks while
 * isActive is true. onPause clears the flag and joins the thread, and onResume starts a new
 * thread. timeElapsed survives these restarts, so paused time is not counted.
 */
package com.galvarel.hadisoftheweek.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvarel.hadisoftheweek.HadithApp;
import com.galvarel.hadisoftheweek.R;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;

import java.util.Locale;
import java.util.Random;

public class SplashActivity extends AppCompatActivity implements Runnable {

    /**
     * Total splash duration in milliseconds, counted as fifteen 100 ms ticks.
     */
    public static final int SPLASH_TIME = 1500;

    /**
     * Color resource ids, resolved to actual colors in onCreate.
     */
    private static final int[] SPLASH_COLORS = new int[]{R.color.amber, R.color.black, R.color.blue,
            R.color.blue_grey, R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorPrimary,
            R.color.deep_orange, R.color.deep_purple, R.color.green, R.color.indigo, R.color.lime};

    /**
     * Volatile because the main thread writes it and the timer thread reads it.
     */
    private volatile boolean isActive;
    /**
     * Only the timer thread updates it, and it is kept when the thread is restarted.
     */
    private int timeElapsed = 0;
    private Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // An activity that is already finishing skips the UI setup and never starts the timer.
        if (isFinishing()) {
            return;
        }

        initLanguage();

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // One index is picked from 0 to 11 and used for both the logo and the title.
        Random random = new Random(System.currentTimeMillis());
        int colorIndex = random.nextInt(SPLASH_COLORS.length);
        setContentView(R.layout.splash_screen_black);
        ImageView logo = findViewById(R.id.imageView);
        logo.setColorFilter(getResources().getColor(SPLASH_COLORS[colorIndex]));
        TextView title = findViewById(R.id.splash_app_name);
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "Fonts/micross.ttf");
        title.setText(R.string.app_name);
        title.setTextColor(getResources().getColor(SPLASH_COLORS[colorIndex]));
        title.setTypeface(mTypeface);
        // start the splash timer thread
        isActive = true;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    protected void onDestroy() {
        stopThreadAndJoin();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the timer that onPause stopped; the time already elapsed still counts.
        if (!isActive && thread != null) {
            isActive = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    protected void onPause() {
        stopThreadAndJoin();
        super.onPause();
    }

    /**
     * The join blocks the main thread until the timer loop exits, which takes at most one 100 ms
     * sleep.
     */
    private void stopThreadAndJoin() {
        isActive = false;

        try {
            if (thread != null) thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    void initLanguage() {
        Configuration config = getResources().getConfiguration();
        // The language that the user picked in the settings, as MainActivity reads it.
        ApplicationSettings.Language language = ((HadithApp) getApplication()).getAppSettings().getLanguage();
        if (language == ApplicationSettings.Language.DEUTSCHE) {
            config.locale = Locale.GERMAN;
        } else if (language == ApplicationSettings.Language.ENGLISH) {
            config.locale = Locale.ENGLISH;
        } else if (language == ApplicationSettings.Language.TURKISH) {
            config.locale = new Locale("tr", "TR");
        }
        // Updates the base context's resources with this configuration before the layout is
        // inflated.
        getBaseContext().getResources().updateConfiguration(config, null);
    }

    /**
     * Runs on the timer thread. For example, a pause after seven ticks leaves timeElapsed at 700,
     * and the resumed thread needs eight more ticks to reach 1500.
     */
    @Override
    public void run() {
        try {
            while (isActive && (timeElapsed < SPLASH_TIME)) {
                Thread.sleep(100);
                // Checking the flag again after sleeping keeps a tick that ended during a pause
                // from counting.
                if (isActive) timeElapsed += 100;
            }
        } catch (InterruptedException e) {
        } finally {
            // MainActivity starts only when the time ran out; onPause ends the loop early without
            // it, and onResume starts the timer again.
            if (isActive) proceedToNextActivity();
        }
    }

    /**
     * Called from the timer thread once the time runs out.
     */
    void proceedToNextActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Back on the main screen leaves the app instead of returning here.
        finish();
    }
}
