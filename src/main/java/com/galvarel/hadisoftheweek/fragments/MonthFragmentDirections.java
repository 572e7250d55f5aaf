/*
 * Static factories for the two navigation actions that leave the month screen. Each returns an
 * ActionOnlyNavDirections that carries only the action id and no arguments.
 */
package com.galvarel.hadisoftheweek.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.galvarel.hadisoftheweek.R;

public class MonthFragmentDirections {
  private MonthFragmentDirections() {
  }

  public static NavDirections actionNavMonthToHadithFragment() {
    return new ActionOnlyNavDirections(R.id.action_nav_month_to_hadithFragment);
  }

  public static NavDirections actionNavMonthToHadithAIOFragment() {
    return new ActionOnlyNavDirections(R.id.action_nav_month_to_hadithAIOFragment);
  }
}
