/*
 * A ViewPager that supplies a fixed list of two tab names. On refresh it tells its current adapter
 * that the data changed, so the pager checks its pages again.
 */
package com.meltarix.pregnancy.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.meltarix.pregnancy.interfaces.ViewPagerRefreshInterface;

import java.util.ArrayList;

public class TabViewPager extends ViewPager implements ViewPagerRefreshInterface{
	private TabViewPager(Context context){
		super(context);
	}

	public TabViewPager(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public ArrayList<String> getTabs(){
		ArrayList<String> tabs = new ArrayList<String>();
		tabs.add("Current Questions");
		tabs.add("Answered Questions");

		return tabs;
	}

	@Override
	public void refresh(){
		// An adapter must already be set here.
		getAdapter().notifyDataSetChanged();
	}
}
