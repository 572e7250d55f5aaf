/*
 * Shows one archive year as twelve month buttons and opens the month screen for the tapped month.
 * onCreateView reads the year from the fragment arguments and labels each button from the months
 * string array by position. When the year is the current year, it greys out the months after the
 * current one. onClick turns the tapped button back into its position in BUTTONS and passes the
 * year and that 0-based month on.
 */
package com.galvarel.hadisoftheweek.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.android.material.button.MaterialButton;
import com.google.common.primitives.Ints;
import com.galvarel.hadisoftheweek.R;

import java.util.Calendar;

public class YearFragment extends Fragment implements View.OnClickListener {

    public YearFragment() {}

    TextView txtYear;
    int archiveYear;

    Calendar mCalendar;
    int mCurrentYear;
    int mCurrentMonth;

    /**
     * Order matters: position i is the month index, which matches both the months array and
     * Calendar.MONTH, where January is 0.
     */
    int[] BUTTONS = { R.id.btn_jan, R.id.btn_feb, R.id.btn_mar, R.id.btn_apr, R.id.btn_may, R.id.btn_jun,
                    R.id.btn_jul, R.id.btn_aug, R.id.btn_sep, R.id.btn_oct, R.id.btn_nov,R.id.btn_dec };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_year, container, false);
        txtYear = rootView.findViewById(R.id.txt_year);
        // The arguments must hold this key, because getArguments() is dereferenced directly.
        archiveYear = getArguments().getInt("ARCHIVE_YEAR_ARG");

        getDate();

        for (int i = 0; i < BUTTONS.length; i++) {

            MaterialButton monthButton = rootView.findViewById(BUTTONS[i]);
            monthButton.setOnClickListener(this);
            monthButton.setText(getResources().getStringArray(R.array.months)[i]);
            // Example: viewing the current year in April (MONTH 3) disables buttons 4 through 11,
            // May to December.
            if (archiveYear == Calendar.getInstance().get(Calendar.YEAR) && i > Calendar.getInstance().get(Calendar.MONTH)) {
                monthButton.setEnabled(false);
                monthButton.setTextColor(getResources().getColor(R.color.grey));
            }
        }

        txtYear.setText(Integer.toString(archiveYear));
        return rootView;
    }

    void getDate() {
        mCalendar = Calendar.getInstance();
        mCurrentYear = mCalendar.get(Calendar.YEAR);
        mCurrentMonth = mCalendar.get(Calendar.MONTH);
    }

    @Override
    public void onClick(View view) {

        // In the shown code only buttons in BUTTONS get this listener, so the index lies in 0..11.
        int selectedMonth = Ints.indexOf(BUTTONS, view.getId());
        Bundle arguments = new Bundle();
        arguments.putInt("arg_year", archiveYear);
        arguments.putInt("arg_month", selectedMonth);
        Navigation.findNavController(view).navigate(R.id.action_yearFragment_to_nav_month, arguments);
    }
}
