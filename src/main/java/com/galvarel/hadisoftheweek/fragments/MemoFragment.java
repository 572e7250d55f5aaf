/*
 * Lists every hadith whose favourite flag is set, above a line that shows how many there are or a
 * message when there are none.
 */
package com.galvarel.hadisoftheweek.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.galvarel.hadisoftheweek.HadithApp;
import com.galvarel.hadisoftheweek.R;
import com.galvarel.hadisoftheweek.database.HadithDatabase;
import com.galvarel.hadisoftheweek.database.HadithEntity;
import com.galvarel.hadisoftheweek.ui.HadithListViewAdapter;

import java.util.List;

/**
 * As a ListFragment with its own layout, fragment_memo must contain a ListView with the id
 * android:id/list.
 */
public class MemoFragment extends ListFragment {

  private static final String TAG = MemoFragment.class.getSimpleName();

  HadithDatabase database;
  HadithApp app;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_memo, container, false);

    app = (HadithApp) getActivity().getApplication();
    database = app.getDatabase();

    initUI(rootView);

    return rootView;
  }

  void initUI(View view) {
    TextView txtInfo = view.findViewById(R.id.txt_info);
    // Favourites are read once, when the view is created.
    List<HadithEntity> mems = database.hadithDao().loadFavorites(true);
    if (mems.size() == 0) {
      Log.d(TAG, "mems size 0");
      txtInfo.setText(getString(R.string.none_memorized));
    } else if (mems.size() > 0) {
      // Example: 3 favourites give "3" followed by the memorized_size string.
      String sizeText = mems.size() + getString(R.string.memorized_size);
      Log.d(TAG, "mems size : " + mems.size() + "\ntext: " + sizeText);
      txtInfo.setText(sizeText);
    }
    // The adapter is set even for an empty list, showing search_item rows.
    setListAdapter(new HadithListViewAdapter(getActivity(), R.layout.search_item, mems));
  }
}
