package com.meltarix.pregnancy.fragments;

import com.meltarix.pregnancy.WeekStrings;

/**
 * The week's text about the baby's growth.
 */
public class YourBabyFragment extends SharableTextFragment {

	@Override
	protected String[] getWeekTexts() {
		return WeekStrings.YourBaby;
	}
}
