package com.meltarix.pregnancy.fragments;

import com.meltarix.pregnancy.WeekStrings;

/**
 * The week's text about the mother's body.
 */
public class YourBodyFragment extends SharableTextFragment {

	@Override
	protected String[] getWeekTexts() {
		return WeekStrings.YourBody;
	}
}
