package com.meltarix.pregnancy.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.meltarix.pregnancy.interfaces.ViewPagerRefreshInterface;
import com.meltarix.pregnancy.views.SwipeTab;
import com.meltarix.pregnancy.views.TabViewPager;

import java.util.ArrayList;

/**
 * Pager adapter whose pages are fragments, added into the pager through the given fragment
 * manager. The swipe tab follows the page shown. A page that leaves the pager is removed, not
 * detached, so a fragment handed out again is created anew and reloads its data.
 */
public abstract class TabAdapter extends PagerAdapter implements ViewPagerRefreshInterface {

	private final TabViewPager m_pager;
	private final SwipeTab m_swipeTab;
	private final FragmentManager m_fragmentManager;
	private FragmentTransaction m_transaction = null;
	private ViewPager.OnPageChangeListener m_pageChangeListener = null;

	/**
	 * The fragment of each position, kept from the first time it is asked for until its page is
	 * destroyed, so getLocalItem runs once per page.
	 */
	private final SparseArray<Fragment> m_fragments = new SparseArray<Fragment>();

	/**
	 * Moves the swipe tab with the pager, then passes the event on to the listener set with
	 * setOnPageChangeListener.
	 */
	private final ViewPager.OnPageChangeListener m_tabListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			m_swipeTab.animateTabs(positionOffset);
			if (m_pageChangeListener != null)
				m_pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			m_swipeTab.setSelectedTab(position);
			if (m_pageChangeListener != null)
				m_pageChangeListener.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (m_pageChangeListener != null)
				m_pageChangeListener.onPageScrollStateChanged(state);
		}
	};

	/**
	 * The pager must have an id: the pages are added to it as their container.
	 */
	public TabAdapter(TabViewPager pager, SwipeTab swipeTab, FragmentManager fragmentManager) {
		m_pager = pager;
		m_swipeTab = swipeTab;
		m_fragmentManager = fragmentManager;

		m_pager.setOnPageChangeListener(m_tabListener);
	}

	public abstract Fragment getLocalItem(int location);

	public abstract int getCurrentTab();

	public abstract ArrayList<String> getTabs();

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		m_pageChangeListener = listener;
	}

	/**
	 * The fragment shown at this position, or the one that will be shown there once the pager
	 * creates the page.
	 */
	public Fragment getFragment(int position) {
		Fragment fragment = m_fragments.get(position);
		if (fragment == null) {
			fragment = getLocalItem(position);
			m_fragments.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = getFragment(position);
		// getLocalItem may hand out the same instance each time; it is never added twice.
		if (!fragment.isAdded()) {
			getTransaction().add(container.getId(), fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		m_fragments.remove(position);
		getTransaction().remove((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (m_transaction != null) {
			// This can run after the activity saved its state, e.g. from onActivityResult.
			m_transaction.commitAllowingStateLoss();
			m_transaction = null;
			// The pager looks for the pages' views right after this call.
			m_fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	/**
	 * Every page is rebuilt when the data changes.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Removes every page and creates it again, so each one loads its data anew. The page shown
	 * keeps its position but holds a new fragment, so it is selected again.
	 */
	@Override
	public void refresh() {
		notifyDataSetChanged();
		m_tabListener.onPageSelected(m_pager.getCurrentItem());
	}

	private FragmentTransaction getTransaction() {
		if (m_transaction == null)
			m_transaction = m_fragmentManager.beginTransaction();
		return m_transaction;
	}
}
