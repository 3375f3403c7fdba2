/*
 * Pager adapter backed by parallel lists of layout resource ids and titles kept in step by index.
 * Each page is inflated when the pager asks for it, added to the pager, and handed to an optional
 * listener so the caller can fill it in.
 */
package com.meltarix.pregnancy.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

	public interface OnItemCreatedListener {
		void onItemCreated(Object item, int pos);
	}

	private ArrayList<Integer> m_viewIds = new ArrayList<>();
	private ArrayList<String> m_viewTitles = new ArrayList<>();
	private OnItemCreatedListener m_creationListener = null;

	/**
	 * Passing false for notifyChange lets a caller add several pages and notify once.
	 */
	public void addPage(String title, int viewRsrc, boolean notifyChange) {
		m_viewTitles.add(title);
		m_viewIds.add(viewRsrc);

		if (notifyChange)
			notifyDataSetChanged();
	}

	public void clear(boolean notifyChange) {
		m_viewIds.clear();
		m_viewTitles.clear();

		if (notifyChange)
			notifyDataSetChanged();
	}

	public void setOnItemCreatedListener(OnItemCreatedListener listener) {
		m_creationListener = listener;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int pos) {
		final LayoutInflater inflater = LayoutInflater.from(container.getContext());
		// The view is inflated without attaching, then added explicitly to the pager below.
		final View view = inflater.inflate(m_viewIds.get(pos), container, false);

		final ViewPager vp = (ViewPager) container;
		vp.addView(view);

		// The listener receives the same view that is returned as this page's key object.
		if (m_creationListener != null)
			m_creationListener.onItemCreated(view, pos);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int pos, Object object) {
		final View view = (View) object;
		container.removeView(view);
	}

	@Override
	public int getCount() {
		return m_viewIds.size();
	}

	/**
	 * Pages are known only by their views, so after a change every page is built again from the
	 * current list.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object is the page view itself, so an identity check is enough.
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int pos) {
		return m_viewTitles.get(pos);
	}
}
