package com.meltarix.pregnancy.menus;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle that also swaps the action bar title on open and close, using titles set
 * beforehand.
 */
public class PregnancyDrawerToggle extends ActionBarDrawerToggle
{
  private String m_openedTitle;
  private String m_closedTitle;
  private Activity m_activity;

  /**
   * Construct a new ActionBarDrawerToggle.
   * <p/>
   * <p>The given strings will be used to update the action bar when the drawer is toggled.
   * </p>
   *
   * @param activity      The Activity hosting the drawer. Should call
   *                      {@link #syncState()} from its {@link Activity#onPostCreate(android.os.Bundle)}
   *                      method and {@link #onConfigurationChanged(android.content.res.Configuration)}
   *                      from its {@link Activity#onConfigurationChanged(android.content.res.Configuration)}
   *                      method.
   * @param drawerLayout  The DrawerLayout to link to the given Activity's ActionBar
   * @param drawerImageRes A Drawable resource to use as the drawer indictator
   * @param openDrawerContentDescRes A String resource to describe the "open drawer" action for accessibility
   * @param closeDrawerContentDescRes A String resource to describe the "close drawer" action for accessibility
   */
  public PregnancyDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
                               int openDrawerContentDescRes, int closeDrawerContentDescRes)
  {
    super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
    // Kept for the title changes and menu invalidation; the superclass gets its own reference.
    m_activity = activity;
  }

  /** Called when a drawer has settled in a completely closed state. */
  public void onDrawerClosed(View view)  {
    super.onDrawerClosed(view);
    // The title is null until setDrawerCloseTitle has been called.
    m_activity.getActionBar().setTitle(m_closedTitle);
    // Makes the activity rebuild its options menu, so menu items can reflect the drawer state.
    m_activity.invalidateOptionsMenu();
  }

  /** Called when a drawer has settled in a completely open state. */
  public void onDrawerOpened(View drawerView) {
    super.onDrawerOpened(drawerView);
    m_activity.getActionBar().setTitle(m_openedTitle);
    m_activity.invalidateOptionsMenu();
  }

  /**
   * Set the title in the ActionBar that will be displayed when the drawer component is opened and
   * the callback to invalidateOptionsMenu is executed.  Set by string resource id.
   *
   * @param stringResId the String resource id of the title of the action bar.
   */
  public void setDrawerOpenTitle(int stringResId)
  {
    // The resource is resolved once, here; later locale changes do not alter the stored text.
    setDrawerOpenTitle(m_activity.getString(stringResId));
  }

  /**
   * Set the title in the ActionBar that will be displayed when the drawer component is opened and
   * to trigger the callback to invalidateOptionsMenu is executed.  Set by string.
   * @param text The actual String of the title of the action bar.
   */
  public void setDrawerOpenTitle(String text)
  {
    // Only the stored text changes; the action bar shows it at the next open, not straight away.
    m_openedTitle = text;
    m_activity.invalidateOptionsMenu();
  }

  /**
   * Set the title in the ActionBar that will be displayed when the drawer component is closed and
   * the callback to invalidateOptionsMenu is executed.  Set by string resource id.
   *
   * @param stringResId the String resource id of the title of the action bar.
   */
  public void setDrawerCloseTitle(int stringResId)
  {
    setDrawerCloseTitle(m_activity.getString(stringResId));
  }

  /**
   * Set the title in the ActionBar that will be displayed when the drawer component is closed and
   * to trigger the callback to invalidateOptionsMenu is executed.  Set by string.
   * @param text The actual String of the title of the action bar.
   */
  public void setDrawerCloseTitle(String text)
  {
    // Only the stored text changes; the action bar shows it at the next close, not straight away.
    m_closedTitle = text;
    m_activity.invalidateOptionsMenu();
  }
}
