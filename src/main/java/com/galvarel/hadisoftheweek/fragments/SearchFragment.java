package com.galvarel.hadisoftheweek.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.galvarel.hadisoftheweek.HadithApp;
import com.galvarel.hadisoftheweek.R;
import com.galvarel.hadisoftheweek.database.HadithDatabase;
import com.galvarel.hadisoftheweek.database.HadithEntity;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;
import com.galvarel.hadisoftheweek.ui.HadithListViewAdapter;

import java.util.List;

/**
 * Searches the local hadith database for the text passed as "SEARCH_QUERY_ARG" and lists the
 * matches through HadithListViewAdapter. When there are no matches, it shows a localized message
 * instead. For Turkish the query goes before the message string; for English and German it goes
 * after.
 */
public class SearchFragment extends ListFragment {

    HadithApp app;
    String searchQuery;
    HadithDatabase database;
    ApplicationSettings settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_memo, container, false);

        app = (HadithApp) getActivity().getApplication();
        database = app.getDatabase();
        settings = app.getAppSettings();

        // getArguments() must return a bundle here. The search text is read once, when the view is
        // created.
        searchQuery = this.getArguments().getString("SEARCH_QUERY_ARG");
        initUI(viewGroup);

        return viewGroup;
    }

    void initUI(View view) {
        TextView txtInfo = view.findViewById(R.id.txt_info);

        // Wrapping the text in "%" on both sides makes a LIKE-style pattern that matches the text
        // anywhere in a field. For example, "sabr" becomes "%sabr%".
        String query = "%" + searchQuery + "%";
        List<HadithEntity> hadithList = database.hadithDao().searchForHadiths(query);


        // With no results, the message appears both in the info TextView and as a short toast, and
        // no adapter is set.
        if (hadithList.size() == 0) {
            switch(settings.getLanguage()) {
                case TURKISH:
                    txtInfo.setText(searchQuery + getString(R.string.search_error));
                    Toast.makeText(getActivity(), searchQuery + getString(R.string.search_error), Toast.LENGTH_SHORT).show();
                    break;
                case ENGLISH:
                case DEUTSCHE:
                    Toast.makeText(getActivity(), getString(R.string.search_error) + searchQuery, Toast.LENGTH_SHORT).show();
                    txtInfo.setText(getString(R.string.search_error) + searchQuery);
                    break;
            }

        } else {
            // Each result row is inflated from R.layout.search_item by the adapter.
            setListAdapter(new HadithListViewAdapter(
                    getActivity(),
                    R.layout.search_item,
                    hadithList));

            switch(settings.getLanguage()) {
                case TURKISH:
                    txtInfo.setText(searchQuery + getString(R.string.search_detail));
                    break;
                case ENGLISH:
                case DEUTSCHE:
                    txtInfo.setText(getString(R.string.search_detail) + searchQuery);
                    break;
            }
        }
    }

}
