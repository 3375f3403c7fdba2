/*
 * Fills the container layout with forty rows labelled "Week 1" to "Week 40". Tapping a row opens
 * WeekActivity with that row's zero-based week index in the "week" extra.
 */
package com.meltarix.pregnancy.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.WeekActivity;

public class PregnancyVideosFragment extends Fragment {
	private static final int NUM_VIDEOS = 40;
	private ViewGroup mVideoContainer;
	public static final String TAG = "com.meltarix.pregnancy.fragments.PregnancyVideosFragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		super.onCreateView(inflater, container, savedState);
		
		View retval = inflater.inflate(R.layout.video_container, container, false);
		mVideoContainer = (ViewGroup)retval;
		// Rows are added in order, and each row shows a one-based label while passing a zero-based
		// index: the "Week 1" row sends 0.
		for(int i = 0; i < NUM_VIDEOS; i++) {
			addWeekView(i, inflater);
		}
		
		return retval;
	}
	
	private void addWeekView(final int weekIndex, LayoutInflater inflater) {
		// The row is inflated against the container without being attached, so it gets the
		// container's layout params; addView at the end then attaches it once.
		View view = inflater.inflate(R.layout.doc_says_list_item, mVideoContainer, false);
		TextView text = (TextView)view.findViewById(R.id.text);
		text.setText("Week " + (weekIndex + 1));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WeekActivity.class);
				intent.putExtra("week", weekIndex);
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		mVideoContainer.addView(view);
	}
}
