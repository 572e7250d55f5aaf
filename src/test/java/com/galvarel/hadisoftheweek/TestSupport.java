package com.galvarel.hadisoftheweek;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.galvarel.hadisoftheweek.activities.MainActivity;
import com.galvarel.hadisoftheweek.database.HadithEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Shared setup of the tests: the stand-in server's file, the database and MainActivity. */
public final class TestSupport {

    private TestSupport() {
    }

    public static HadithApp app() {
        return (HadithApp) RuntimeEnvironment.getApplication();
    }

    /** Points the Firebase stand-ins at a server file holding the given JSON. */
    public static void server(String json) throws IOException {
        File file = File.createTempFile("server", ".json");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
        System.setProperty("firebase.stub.data", file.getPath());
    }

    /** A server document for the hadith with the given id, as the app's collection holds them. */
    public static String document(int id) {
        HadithEntity h = hadith(id);
        return "\"" + id + "\": {\"id\": " + id + ", \"raviArabic\": \"" + h.getRaviArabic()
                + "\", \"hadithArabic\": \"" + h.getHadithArabic() + "\", \"raviOttoman\": \"" + h.getRaviOttoman()
                + "\", \"hadithOttoman\": \"" + h.getHadithOttoman() + "\", \"raviTurkish\": \"" + h.getRaviTurkish()
                + "\", \"hadithTurkish\": \"" + h.getHadithTurkish() + "\", \"source\": \"" + h.getSource() + "\"}";
    }

    public static HadithEntity hadith(int id) {
        return new HadithEntity(id, "ravi ar " + id, "hadith ar " + id, "ravi ot " + id, "hadith ot " + id,
                "ravi tr " + id, "hadith tr " + id, "source " + id);
    }

    /** Stores the hadiths locally as an earlier download would have, so no download starts. */
    public static void seed(HadithEntity... hadiths) {
        app().getAppSettings().setFirstLaunch(false);
        app().getDatabase().hadithDao().insertHadiths(hadiths);
    }

    public static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
