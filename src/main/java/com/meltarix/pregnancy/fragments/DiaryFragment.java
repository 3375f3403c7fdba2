/*
 * Shows three swipeable tabs, for journal entries, recordings and photos, in a pager whose adapter
 * creates each tab's fragment on demand and passes itself to it. On resume and on each page
 * change, the shown tab's fragment is handed to MainActivity as its add handler, so the activity's
 * add action reaches the visible tab. The fragment also implements that interface itself, where
 * add opens the journal creation screen.
 */
package com.meltarix.pregnancy.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltarix.pregnancy.JournalCreateActivity;
import com.meltarix.pregnancy.MainActivity;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.adapters.TabAdapter;
import com.meltarix.pregnancy.interfaces.AddInterface;
import com.meltarix.pregnancy.views.SwipeTab;
import com.meltarix.pregnancy.views.TabViewPager;

import java.util.ArrayList;

public class DiaryFragment extends Fragment implements AddInterface {

	private SwipeTab swipeTab;
	private TabViewPager pager;
	private TabAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.questions_fragment,
				container, false);

		setTabView(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (getActivity() instanceof MainActivity) {
			// The current tab's fragment is cast without a type check, so each tab fragment must
			// implement AddInterface here.
			int currentTab = adapter.getCurrentTab();
			((MainActivity) getActivity()).setAddInterface((AddInterface) adapter
					.getFragment(currentTab));
		}
	}

	private void setTabView(View view) {
		swipeTab = (SwipeTab) view.findViewById(R.id.swipeTab1);
		pager = (TabViewPager) view.findViewById(R.id.tabViewPager1);

		// The tab fragments receive the outer adapter field. That field is assigned by the time
		// the pager asks for an item, after this constructor has returned.
		adapter = new TabAdapter(pager, swipeTab, getFragmentManager()) {
			@Override
			public Fragment getLocalItem(int location) {
				// Index 0 maps to journal, 1 to recordings, and any other index to photos.
				return ((location == 0) ? (new JournalFragment(DiaryFragment.this.adapter))
						: ((location == 1) ? (new RecordingsFragment(DiaryFragment.this.adapter))
								: (new PhotosFragment(DiaryFragment.this.adapter))));
			}

			@Override
			public int getCount() {
				// Must match the three labels returned by getTabs.
				return 3;
			}

			@Override
			public int getCurrentTab() {
				return pager.getCurrentItem();
			}

			@Override
			public ArrayList<String> getTabs() {
				ArrayList<String> tabs = new ArrayList<String>();
				tabs.add("Journal Entries");
				tabs.add("Recordings");
				tabs.add("Photos");

				return tabs;
			}
		};

		// Tab labels come from the same adapter, so the strip and the pages stay in the same
		// order.
		swipeTab.setTabs(adapter.getTabs());
		pager.setAdapter(adapter);

		adapter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				Fragment frag = adapter.getFragment(position);

				// Only a page fragment that implements AddInterface replaces the handler.
				// Otherwise the previous handler stays.
				if (frag instanceof AddInterface
						&& getActivity() instanceof MainActivity) {
					((MainActivity) getActivity())
							.setAddInterface((AddInterface) frag);
				}
			}
		});
	}

	private void createJournal() {
		Intent journal = new Intent();
		journal.setClass(getActivity(), JournalCreateActivity.class);
		// Started from the fragment with the journal request code, so the result is routed back to
		// this fragment.
		startActivityForResult(journal, JournalFragment.REQUEST_JOURNAL_CREATE);
		// Called right after the start so the new screen slides in from the left, with no exit
		// animation for this one.
		getActivity().overridePendingTransition(
				android.R.anim.slide_in_left, R.anim.none);
	}

	@Override
	public void add() {
		createJournal();
	}

	@Override
	public int getImage() {
		// Icon the activity shows for this fragment's add action.
		return R.drawable.ic_add_journal;
	}
}
