/*
 * One row of the hadiths table, and the shape of one downloaded document. It holds the narrator
 * and the text in Arabic, Ottoman and Turkish, a source and a favourite flag. Room fills it
 * through the empty constructor and the setters, while code builds it whole with the
 * eight-argument constructor.
 */
package com.galvarel.hadisoftheweek.database;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One weekly hadith. The id is year, month (1-12) and week (1-4) joined as digits, as in the
 * Firestore document name.
 */
@Entity(tableName = "hadiths")
public class HadithEntity {

    /**
     * The id is not generated, so the caller always sets it. 2020121 is December 2020, week 1, and
     * 202134 is March 2021, week 4. Inserting an id that already exists replaces that row under
     * the DAO's REPLACE rule.
     */
    @PrimaryKey
    private int id;
    private String raviArabic;
    private String hadithArabic;
    private String raviOttoman;
    private String hadithOttoman;
    private String raviTurkish;
    private String hadithTurkish;
    private String source;
    /**
     * Starts false: the eight-argument constructor does not set it, and only setFavorite changes
     * it.
     */
    private boolean favorite;

    // Used by Room and by Firestore's toObject.
    public HadithEntity() {
    }

    @Ignore
    public HadithEntity(int id, String raviArabic, String hadithArabic, String raviOttoman,
                        String hadithOttoman, String raviTurkish, String hadithTurkish, String source) {
        this.id = id;
        this.raviArabic = raviArabic;
        this.hadithArabic = hadithArabic;
        this.raviOttoman = raviOttoman;
        this.hadithOttoman = hadithOttoman;
        this.raviTurkish = raviTurkish;
        this.hadithTurkish = hadithTurkish;
        this.source = source;
    }

    public int getId() {
        return id;
    }

    /**
     * The setters run after the empty constructor when a row or document is turned into an object.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getRaviArabic() {
        return raviArabic;
    }

    public void setRaviArabic(String raviArabic) {
        this.raviArabic = raviArabic;
    }

    public String getHadithArabic() {
        return hadithArabic;
    }

    public void setHadithArabic(String hadithArabic) {
        this.hadithArabic = hadithArabic;
    }

    public String getRaviOttoman() {
        return raviOttoman;
    }

    public void setRaviOttoman(String raviOttoman) {
        this.raviOttoman = raviOttoman;
    }

    public String getHadithOttoman() {
        return hadithOttoman;
    }

    public void setHadithOttoman(String hadithOttoman) {
        this.hadithOttoman = hadithOttoman;
    }

    public String getRaviTurkish() {
        return raviTurkish;
    }

    public void setRaviTurkish(String raviTurkish) {
        this.raviTurkish = raviTurkish;
    }

    public String getHadithTurkish() {
        return hadithTurkish;
    }

    public void setHadithTurkish(String hadithTurkish) {
        this.hadithTurkish = hadithTurkish;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
