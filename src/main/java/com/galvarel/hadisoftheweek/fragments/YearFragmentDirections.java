/*
 * Builds the year-to-month navigation action without arguments; YearFragment navigates by action
 * id with its own Bundle instead.
 */
package com.galvarel.hadisoftheweek.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.galvarel.hadisoftheweek.R;

public class YearFragmentDirections {
    private YearFragmentDirections() {
    }

    public static NavDirections actionYearFragmentToNavMonth() {
        return new ActionOnlyNavDirections(R.id.action_yearFragment_to_nav_month);
    }
}
