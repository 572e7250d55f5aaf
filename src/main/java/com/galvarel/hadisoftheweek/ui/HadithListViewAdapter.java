/*
 * Fills list rows from a list of hadith entities. Each row shows the ravi and hadith texts from
 * the Arabic, Ottoman and Turkish getters, coloured from ApplicationSettings, plus the source and
 * a year, month and week label decoded from the entity id. Count, items and ids come straight from
 * the list passed in, so changes to that list show on the next refresh.
 */
package com.galvarel.hadisoftheweek.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvarel.hadisoftheweek.HadithApp;
import com.galvarel.hadisoftheweek.R;
import com.galvarel.hadisoftheweek.database.HadithEntity;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class HadithListViewAdapter  extends ArrayAdapter {

    private List<HadithEntity> hadiths;
    private Context context;
    private int searchResultItemLayout;
    ApplicationSettings settings;

    public HadithListViewAdapter(@Nonnull Context context, int resource, List<HadithEntity> hadiths) {
        super(context, resource, hadiths);
        this.hadiths = hadiths;
        this.context = context;
        this.searchResultItemLayout = resource;
        // The context's application must be HadithApp, or this cast throws ClassCastException.
        HadithApp application = (HadithApp) context.getApplicationContext();
        settings = application.getAppSettings();
    }

    @Override
    public int getCount() {
        return hadiths.size();
    }

    @Override
    public HadithEntity getItem(int position) {
        return hadiths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entity's own id.
        return hadiths.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View searchItemLayout;

        // Reuses a recycled row when the list offers one and inflates only when convertView is
        // null.
        if (convertView == null)
            searchItemLayout = LayoutInflater.from(parent.getContext()).inflate(this.searchResultItemLayout, parent, false);
        else
            searchItemLayout = convertView;

        // The label indexes this array by month minus one, so two-digit months need at least
        // twelve entries.
        String[] monthsinWords = context.getResources().getStringArray(R.array.months);
        TextView searchHadithID = searchItemLayout.findViewById(R.id.search_hadith_id);
        TextView searchRaviArabic = searchItemLayout.findViewById(R.id.search_ravi_arabic);
        TextView searchHadithArabic = searchItemLayout.findViewById(R.id.search_hadith_arabic);
        TextView searchRaviOttoman = searchItemLayout.findViewById(R.id.search_ravi_ottoman);
        TextView searchHadithOttoman = searchItemLayout.findViewById(R.id.search_hadith_ottoman);
        TextView searchRaviTurkish = searchItemLayout.findViewById(R.id.search_ravi_turkish);
        TextView searchHadithTurkish = searchItemLayout.findViewById(R.id.search_hadith_turkish);
        TextView searchSource = searchItemLayout.findViewById(R.id.search_source);

        // Colours are read on every bind, so a change in settings shows when rows are next drawn.
        int raviColor = settings.getRaviColor();
        int hadithColor = settings.getHadithColor();
        searchRaviArabic.setTextColor(raviColor);
        searchRaviOttoman.setTextColor(raviColor);
        searchRaviTurkish.setTextColor(raviColor);
        searchHadithArabic.setTextColor(hadithColor);
        searchHadithOttoman.setTextColor(hadithColor);
        searchHadithTurkish.setTextColor(hadithColor);

        HadithEntity current = getItem(position);

        // Split the hadith ID into its digits to decode year, month and week
        int hadithID = current.getId();
        // Digits are collected least significant first, so an id of 0 or less yields none.
        List<Integer> digits = new ArrayList<>();
        while(hadithID > 0) {
            digits.add(hadithID % 10);
            hadithID /= 10;
        }
        StringBuilder sb = new StringBuilder();
        // Example: 201934 gives digits 4,3,9,1,0,2, read back as year 2019, month 3
        // (monthsinWords[2]) and week 4.
        if (digits.size() == 6) {
            sb.append(digits.get(5)).append(digits.get(4)).append(digits.get(3)).append(digits.get(2));
            sb.append(" ").append(monthsinWords[digits.get(1)-1]);
            sb.append(" ").append(digits.get(0) + ". " + context.getResources().getString(R.string.week));
        } else if(digits.size() == 7) {
            sb.append(digits.get(6)).append(digits.get(5)).append(digits.get(4)).append(digits.get(3));
            sb.append(" ").append(monthsinWords[Integer.parseInt(Integer.toString(digits.get(2)) + Integer.toString(digits.get(1)))-1]);
            sb.append(" ").append(digits.get(0) + ". "+  context.getResources().getString(R.string.week));
        }
        searchHadithID.setText(sb.toString());
        searchRaviArabic.setText(current.getRaviArabic());
        searchHadithArabic.setText(current.getHadithArabic());

        searchRaviOttoman.setText(current.getRaviOttoman());
        searchHadithOttoman.setText(current.getHadithOttoman());

        searchRaviTurkish.setText(current.getRaviTurkish());
        searchHadithTurkish.setText(current.getHadithTurkish());

        searchSource.setText(current.getSource());



        return searchItemLayout;
    }
}
