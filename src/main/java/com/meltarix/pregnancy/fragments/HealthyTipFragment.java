/*
 * Supplies the healthy-tip table; the superclass shows entry week % 40 of it.
 */
package com.meltarix.pregnancy.fragments;

import com.meltarix.pregnancy.WeekStrings;

/**
 * The week's healthy tip.
 */
public class HealthyTipFragment extends SharableTextFragment {

	@Override
	protected String[] getWeekTexts() {
		return WeekStrings.HealthyTips;
	}
}
