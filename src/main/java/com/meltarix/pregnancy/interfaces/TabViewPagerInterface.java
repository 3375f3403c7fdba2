/*
 * Contract for a tab strip given tab titles, a selected index and forwarded touch events.
 */
package com.meltarix.pregnancy.interfaces;

import android.view.MotionEvent;

import java.util.ArrayList;

public interface TabViewPagerInterface
{
  public void setTabs(ArrayList<String> tabs);
  public void setSelectedTab(int selectedTab);
  public void receiveTouchEvent(MotionEvent e);
}
