/*
 * Starts MainActivity against a server file set with server(), then checks the database, the
 * first-launch flag, toasts and dialogs. On a first launch the HadithArchive collection is
 * downloaded, and the flag is cleared only when rows arrive. An empty collection shows the
 * internet error toast, an unreadable file shows nothing, and both keep the flag. On later
 * launches the remoteConfig hadiths_version decides whether the local rows are replaced. The last
 * test covers what runs after creation.
 */
package com.galvarel.hadisoftheweek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** The first-launch download, the archive refresh and what runs after MainActivity is created. */
public class DownloadTest extends AppTestBase {

    @Test
    public void firstLaunchDownloadsTheArchiveThenClearsTheFlag() throws Exception {
        // The keys cover a two-digit month (2020121) and a one-digit month (202134).
        server("{\"firestore\": {\"HadithArchive\": {" + document(2020121) + ", " + document(202134) + "}}}");
        startMain();
        assertEquals("hadith tr 2020121", load(2020121).getHadithTurkish());
        assertEquals("source 202134", load(202134).getSource());
        assertFalse(settings().isFirstLaunch());
        assertFalse(progressDialog().isShowing());
    }

    @Test
    public void emptyArchiveShowsTheErrorAndKeepsTheFlag() throws Exception {
        server("{\"firestore\": {\"HadithArchive\": {}}}");
        startMain();
        assertEquals(app().getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertTrue(settings().isFirstLaunch());
    }

    @Test
    public void failedDownloadKeepsTheFlag() throws Exception {
        server("not the server's json");
        startMain();
        assertTrue(settings().isFirstLaunch());
        // An unreadable file shows no toast at all, unlike an empty collection.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(progressDialog().isShowing());
    }

    @Test
    public void sameHadithsVersionChangesNothing() throws Exception {
        seed(hadith(2020121));
        // With hadiths_version 1 the seeded row stays and the server's 2020122 is never fetched.
        server("{\"firestore\": {\"HadithArchive\": {" + document(2020122) + "}}, \"remoteConfig\": {\"hadiths_version\": 1}}");
        startMain();
        assertNotNull(load(2020121));
        assertNull(load(2020122));
    }

    @Test
    public void newHadithsVersionReloadsTheArchive() throws Exception {
        seed(hadith(2020121));
        server("{\"firestore\": {\"HadithArchive\": {" + document(2020122) + "}}, \"remoteConfig\": {\"hadiths_version\": 2}}");
        startMain();
        // Version 2 removes the seeded row, loads the server's row and stores 2 under
        // pref_hadiths_version.
        assertNull(load(2020121));
        assertEquals("ravi ot 2020122", load(2020122).getRaviOttoman());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app()).getInt("pref_hadiths_version", 1));
    }

    private static Dialog progressDialog() {
        // Dismissed dialogs stay in the shown list, so this finds the progress dialog after it has
        // closed; get throws if none was ever shown.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
    }

    @Test
    public void postCreateChecksPlayServicesAndSubscribesTheTopics() {
        // Seeding no rows still clears the first-launch flag, so no download runs.
        seed();
        startMain();
        // No Play services on this device: their error dialog shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(new HashSet<>(Arrays.asList("WeeklyNotification", "DeleteHadith", "DownloadHadith")),
                FirebaseMessaging.getInstance().getSubscribedTopics());
    }
}
