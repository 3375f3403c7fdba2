package com.meltarix.pregnancy.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltarix.pregnancy.R;

/**
 * Shows one week's entry of a per-week text table. The zero-based week comes in the "WEEK"
 * argument, and like every week table lookup it reads entry week % 40.
 */
public abstract class SharableTextFragment extends Fragment {

	/**
	 * The table of 40 week texts this tab shows.
	 */
	protected abstract String[] getWeekTexts();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.sharable_text_fragment, container, false);
		int week = getArguments().getInt("WEEK");
		((TextView) view.findViewById(R.id.text)).setText(getWeekTexts()[week % 40]);

		return view;
	}
}
