/*
 * A Room database at schema version 1 holding only the hadiths table, reached through hadithDao.
 */
package com.galvarel.hadisoftheweek.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {HadithEntity.class}, version = 1, exportSchema = false)
public abstract class HadithDatabase extends RoomDatabase {
    public abstract HadithDao hadithDao();
}
