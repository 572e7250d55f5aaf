package com.galvarel.hadisoftheweek;

import android.app.Application;

import androidx.room.Room;

import com.google.firebase.FirebaseApp;
import com.galvarel.hadisoftheweek.database.HadithDatabase;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;

/**
 * Holds the one ApplicationSettings and the one hadith database that the screens share.
 */
public class HadithApp extends Application {

    private ApplicationSettings appSettings;
    private HadithDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        appSettings = new ApplicationSettings(this);
        // Every DAO call is made on the main thread.
        database = Room.databaseBuilder(this, HadithDatabase.class, "hadith_database")
                .allowMainThreadQueries()
                .build();
    }

    public ApplicationSettings getAppSettings() {
        return appSettings;
    }

    public HadithDatabase getDatabase() {
        return database;
    }
}
