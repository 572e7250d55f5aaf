/*
 * Tests app start-up. A launcher intent resolves to the splash screen. The splash shows the app
 * name in the stored language and, after its delay, starts main with the navigation view and
 * current-month text.
 */
package com.galvarel.hadisoftheweek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.galvarel.hadisoftheweek.activities.MainActivity;
import com.galvarel.hadisoftheweek.activities.SplashActivity;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensSplashWhichOpensMainAfterItsTime() throws Exception {
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(launcher(), 0);
        // The first activity resolving the launcher intent must be SplashActivity.
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no stored language, the splash shows the Turkish name.
        assertEquals("Haftanın Hadisi", ((TextView) splash.findViewById(R.id.splash_app_name)).getText().toString());
        long started = System.currentTimeMillis();
        Intent next = nextStarted(splash);
        // The elapsed time must be at least SPLASH_TIME minus a 100 ms tolerance, so main is not
        // started early.
        assertTrue(System.currentTimeMillis() - started >= SplashActivity.SPLASH_TIME - 100);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Main is built from the exact intent the splash started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.nav_view));
        assertNotNull(main.findViewById(R.id.txt_current_month));
    }

    @Test
    public void splashShowsTheStoredLanguage() {
        // Another language than this device's English.
        settings().setLanguageFirst(ApplicationSettings.Language.DEUTSCHE);
        // German is stored before the splash is built, so the name it shows comes from settings.
        assertEquals(ApplicationSettings.Language.DEUTSCHE, settings().getLanguage());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("Hadith der Woche", ((TextView) splash.get().findViewById(R.id.splash_app_name)).getText().toString());
        splash.pause();
    }
}
