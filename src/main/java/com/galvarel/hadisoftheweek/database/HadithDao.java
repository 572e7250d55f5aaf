/*
 * Room access to the hadiths table. Rows are written whole by insert or update, the table can be
 * emptied in one call, and rows are read by id, by favourite flag or by one text pattern.
 */
package com.galvarel.hadisoftheweek.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface HadithDao {

    // A first launch may download a hadith that the month screen has already stored.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertHadiths(HadithEntity... hadiths);

    @Query("DELETE FROM hadiths")
    void deleteHadiths();

    @Query("SELECT * FROM hadiths WHERE id = :id")
    HadithEntity loadById(int id);

    @Update
    void updateHadith(HadithEntity hadith);

    /**
     * Passing false returns the rows not marked favourite.
     */
    @Query("SELECT * FROM hadiths WHERE favorite = :favorite")
    List<HadithEntity> loadFavorites(boolean favorite);

    /**
     * The one pattern is tested against all seven text columns; without % in it, LIKE matches only
     * whole values.
     */
    @Query("SELECT * FROM hadiths WHERE raviArabic LIKE :pattern OR hadithArabic LIKE :pattern"
            + " OR raviOttoman LIKE :pattern OR hadithOttoman LIKE :pattern"
            + " OR raviTurkish LIKE :pattern OR hadithTurkish LIKE :pattern OR source LIKE :pattern")
    List<HadithEntity> searchForHadiths(String pattern);
}
