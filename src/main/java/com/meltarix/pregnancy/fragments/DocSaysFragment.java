/*
 * Shows a two-button switch between pregnancy and pediatric video lists, each list a child
 * fragment placed into a container inside this view. The checked button id is written to the
 * default shared preferences on every change and read back in onResume, so the last choice comes
 * back when the screen returns. A separate FAQ control swaps a web page fragment into the
 * activity's main frame and adds a back stack entry.
 */
package com.meltarix.pregnancy.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.meltarix.pregnancy.MainActivity;
import com.meltarix.pregnancy.R;

public class DocSaysFragment extends Fragment {

	public static final String SELECTED_VIDEO_BUTTON_KEY = "com.meltarix.pregnancy.fragments.SelectedVideoButton";

	/**
	 * App-wide default preferences, fetched in onCreate so they exist before onCreateView installs
	 * the listener that writes to them.
	 */
	private SharedPreferences m_prefs;
	private ViewGroup m_videoContainer;
	private RadioGroup m_VideoButtons;

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		m_prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.doc_says_fragment, container, false);

		m_videoContainer = (ViewGroup) view.findViewById(R.id.video_fragment_container);
		m_VideoButtons = (RadioGroup) view.findViewById(R.id.video_button_group);

		m_VideoButtons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				// Any other id, such as -1 after the group is cleared, swaps no list but is still
				// saved below.
				if (id == R.id.pregnancy_videos_button) {
					showPregnancyVideos();
				}
				else if (id == R.id.pediatrics_videos_button) {
					showPediatricVideos();
				}

				// commit() writes synchronously, so the saved choice is in place before onResume
				// reads it again.
				m_prefs
					.edit()
					.putInt(SELECTED_VIDEO_BUTTON_KEY, id)
					.commit();
			}
		});

		setClickFunctions(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() instanceof MainActivity) {
		((MainActivity) getActivity()).setAddInterface(null);
		}

		// With nothing saved yet the pregnancy button is the default; RadioGroup.check does
		// nothing when that id is already checked, so a list is swapped in only when the selection
		// changes.
		int selectedVideoButtonId = m_prefs.getInt(SELECTED_VIDEO_BUTTON_KEY, R.id.pregnancy_videos_button);
		m_VideoButtons.check(selectedVideoButtonId);
	}

	private void showPregnancyVideos() {
		// Each call commits a fresh fragment into the container with no back stack entry, so Back
		// never steps between the video lists. The container is in this fragment's view, so the
		// list is this fragment's child and goes and comes back with that view.
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();

		Fragment pregnancyVideosFragment = new PregnancyVideosFragment();
		trans
			.replace(R.id.video_fragment_container, pregnancyVideosFragment)
			.commit();
	}

	private void showPediatricVideos() {
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();

		Fragment pediatricVideosFragment = new PediatricVideosFragment();
		trans
			.replace(R.id.video_fragment_container, pediatricVideosFragment)
			.commit();
	}

	private void setClickFunctions(View view) {
		view.findViewById(R.id.faq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
				// Replaces the activity-level frame, not the video container, so the FAQ page
				// covers this whole fragment and Back returns to it.
				ft.replace(R.id.fragmentFrame, new WebViewFragment("https://app.example/faq/?c=video"));
				ft.addToBackStack("Create");
				ft.commit();
			}
		});
	}
}
