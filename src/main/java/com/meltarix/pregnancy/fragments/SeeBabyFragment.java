package com.meltarix.pregnancy.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.StaticMethods;

/**
 * Shows the baby's picture for one week.
 */
public class SeeBabyFragment extends Fragment {
	/**
	 * Zero-based, as in WeekActivity: week 0 is "Week 1".
	 */
	private int week;

	/**
	 * The system re-creates the fragment through this constructor after a rotation.
	 */
	public SeeBabyFragment() {
	}

	public SeeBabyFragment(int week) {
		this.week = week;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.see_baby_fragment, container, false);
		// getBabyImage counts weeks from 1.
		((ImageView) view.findViewById(R.id.image)).setImageResource(StaticMethods.getBabyImage(week % 40 + 1));

		return view;
	}
}
