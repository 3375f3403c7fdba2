package com.meltarix.pregnancy.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.ListView;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.adapters.BasePregnancyAdapter;
import com.meltarix.pregnancy.adapters.inflaters.NavMenuItemInflater;
import com.meltarix.pregnancy.events.NavMenuItemClickedEvent;
import com.meltarix.pregnancy.events.bus.LifeCycleBus;
import com.meltarix.pregnancy.fragments.BaseFragment;
import com.meltarix.pregnancy.interfaces.IEventBus;
import com.meltarix.pregnancy.menus.PregnancyDrawerToggle;
import com.meltarix.pregnancy.models.NavMenuItem;
import com.meltarix.pregnancy.views.NavigationMenu;

/**
 * Base class that provides a pregnancy navigation menu and a container for fragments.
 */
public abstract class NavigationActivity extends FragmentActivity implements IEventBus {
    /** Container for navigation items */
    private NavigationMenu m_navMenu;

    /** Drawer menu toggle */
    private PregnancyDrawerToggle m_drawerToggle;

    /** Lists the menu items */
    private ListView m_listView;
    
    /** Adapter that provides nav menu items to the listview */
    private BasePregnancyAdapter<NavMenuItem> m_adapter;

    /** The current selected fragment */
    private String m_curFragmentTag;

    /** Event bus for notifying registered fragments of lifecycle events */
    private LifeCycleBus m_eventBus = new LifeCycleBus();

    /** String - key to store the current fragment tag */
    private static final String CUR_FRAGMENT_TAG_KEY = ".CurFragmentTag"; 

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.activity_navigation);

        m_navMenu = (NavigationMenu) findViewById(R.id.drawer_layout);
        m_listView = (ListView) findViewById(R.id.nav_drawer);
        // Nav selections are handled in onNavMenuItemClicked, not by a ListView item listener.
        m_listView.setOnItemClickListener(null);

        // Hook up the nav menu listener.
        m_drawerToggle = new PregnancyDrawerToggle(
                this, m_navMenu, R.drawable.nav_menu_drawer, R.string.accessibility_nav_menu_opened,
                R.string.accessibility_nav_menu_closed);

        m_drawerToggle.setDrawerOpenTitle(R.string.nav_menu);
        m_drawerToggle.setDrawerCloseTitle(R.string.app_name);
        
        m_navMenu.setDrawerListener(m_drawerToggle);

        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Must run before showInitialFragment. showFragment looks up the selected item and title
        // in m_adapter.
        buildNavigation();

        showInitialFragment();
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostCreate(Bundle savedState) {
        super.onPostCreate(savedState);

        // Sync the drawer toggle state when the activity has completed restoring its state.
        m_drawerToggle.syncState();
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();

        // The activity receives bus events only between onResume and onPause.
        m_eventBus.resumed();
        m_eventBus.register(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onPause() {
        super.onPause();

        m_eventBus.paused();
        m_eventBus.unregister(this);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to the drawer toggle, if it returns
        // true, then it has handled the app icon touch event
        if (m_drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
            
        return super.onOptionsItemSelected(item);
    }

    /** {@inheritDoc} */
    public final LifeCycleBus getEventBus() {
        return m_eventBus;
    }

    /**
     * Build the navigation.
     */
    protected final void buildNavigation() {
        // The first call creates and attaches the adapter. Later calls empty the same adapter and
        // let the subclass refill it.
        if (m_adapter == null) {
            NavMenuItemInflater inflater = new NavMenuItemInflater();
            m_adapter = new BasePregnancyAdapter<NavMenuItem>(inflater);
            m_listView.setAdapter(m_adapter);
        }
        else {
            m_adapter.clear(false);
        }
        
        buildNavigation(m_adapter);

        m_adapter.notifyDataSetChanged();
    }

    /**
     * Show the initial fragment.
     */
    protected void showInitialFragment() {
        // The key is prefixed with getClassName(), so each subclass remembers its own last
        // fragment. Before anything is stored, the default tag is used.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String curTag = prefs.getString(
            getClassName() + CUR_FRAGMENT_TAG_KEY, getDefaultFragmentTag());
            
        switchContent(curTag);
    }

    /**
     * Resets the initial fragment.
     */
    protected void resetInitialFragment() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Only removes the stored tag, without switching fragments. The next showInitialFragment
        // falls back to the default tag.
        prefs.edit().remove(getClassName() + CUR_FRAGMENT_TAG_KEY).commit();
    }

    /** 
     * Update the selection state of nav items based off the fragment tag.
     * @param tag The tag of the selected nav item.
     */
    private void updateSelectedNavItem(String tag) {
        // The first item whose content tag matches becomes selected. If none matches, the previous
        // selection stays.
        int numItems = m_adapter.getCount();
        
        for (int i = 0; i < numItems; i++) {
            NavMenuItem curItem = m_adapter.getTItem(i);
            if (curItem.getContentTag().equals(tag)) {
                m_adapter.setSelectedPosition(i, true);
                break;
            }
        }
    }

    /**
     * Handle nav menu item being clicked.  Switch the content container to
     * display the proper fragment.
     * @param event Contains tag info for the fragment associated with the nav menu item.
     */
    public void onNavMenuItemClicked(NavMenuItemClickedEvent event) {
        switchContent(event.getContentTag());
    }

    /**
     * Swap the fragment based off of the tag.
     * @param tag Tag identifying the fragment being switched to.
     */
    protected void switchContent(String tag) {
        // Always close the menu
        if (m_navMenu.isDrawerVisible(m_listView)) {
            m_navMenu.closeDrawer(m_listView);
        }

        // Don't bother doing anything except what we've done if we're already
        // displaying the fragment.
        if (!tag.equals(m_curFragmentTag)) {
            FragmentManager mgr = getSupportFragmentManager();
            FragmentTransaction trans = mgr.beginTransaction();

            trans.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                android.R.animator.fade_in, android.R.animator.fade_out);

            // The current fragment is hidden before the new one is shown in the same transaction.
            // On the first switch there is no current tag, so nothing is hidden and hiddenFrag is
            // null.
            Fragment hiddenFrag = hideFragment(mgr, trans, m_curFragmentTag);
            Fragment shownFragment = showFragment(mgr, trans, tag);

            trans.commit();
            // Runs the transaction now so show and hide are applied before the fragments are told
            // about registering or unregistering.
            mgr.executePendingTransactions();

            // instanceof is false for null, so a missing previous fragment is skipped.
            if (hiddenFrag instanceof BaseFragment) {
                ((BaseFragment)hiddenFrag).onUnregisteredForEvents(m_eventBus);
            }

            if (shownFragment instanceof BaseFragment) {
                ((BaseFragment)shownFragment).onRegisteredForEvents(m_eventBus);
            }
        }
    }

    /**
     * Hide the currently displayed fragment.
     * @param mgr The fragment manager.
     * @param trans The transaction being performed.
     * @param tag Tag identifying the fragment to hide.
     * @return The fragment that was hidden.
     */
    private Fragment hideFragment(FragmentManager mgr, FragmentTransaction trans, String tag) {
        Fragment fragment = mgr.findFragmentByTag(tag);
        if (fragment != null) {
            // Hide the fragment and unregister for all lifecycle events
            trans.hide(fragment);
            m_eventBus.unregister(fragment);
        }

        return fragment;
    }

    /**
     * Show the new fragment.
     * @param mgr The fragment manager.
     * @param trans The transaction being performed.
     * @param tag Tag identifying the fragment to show.
     * @return The fragment that was shown.
     */
    private Fragment showFragment(FragmentManager mgr, FragmentTransaction trans, String tag) {
        Fragment fragment = mgr.findFragmentByTag(tag);

        // Each fragment is added once under its tag and afterwards only hidden or shown, so it
        // keeps its state across switches.
        if (fragment == null) {
            // Create a fragment for the selection.
            fragment = getFragmentFromTag(tag);

            // If a null fragment gets returned then we should just load the default fragment.
            if (fragment == null) {
                // The tag is replaced as well, so the default fragment is the one stored, selected
                // and titled.
                tag = getDefaultFragmentTag();
                fragment = getFragmentFromTag(tag);
            }

            trans.add(R.id.content_container, fragment, tag);
        }

        trans.show(fragment);
        m_eventBus.register(fragment);
       
        // Set before the preference write and the selection update, which both use the final tag.
        m_curFragmentTag = tag;
       
        // Set the shared preference so we can come back to this fragment when the app restarts.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(getClassName() + CUR_FRAGMENT_TAG_KEY, tag).commit();
        
        // Must precede updateTitle, which reads the selected position this sets.
        updateSelectedNavItem(tag);
        updateTitle();
        
        return fragment;
    }
    
    private void updateTitle(){
        int curPos = m_adapter.getSelectedPosition(); 
        NavMenuItem item = m_adapter.getTItem(curPos);
        
        // getTItem can return null for the position, and then the title is left as it was.
        if (item != null){
            m_drawerToggle.setDrawerCloseTitle(item.getTextId());
            getActionBar().setTitle(item.getTextId());
        }
    }

    /**
     * Builds the initial navigation for the activity.
     * @param adapter An adapter for adding items to the nav menu.
     */
    protected abstract void buildNavigation(BasePregnancyAdapter<NavMenuItem> adapter);

    /**
     * Gets the default fragment tag.
     * @return The default fragment tag.
     */
    protected abstract String getDefaultFragmentTag();

    /**
     * Gets a fragment based off of that passed in.
     * @param tag Tag used to identify the fragment.
     * @return The fragment.
     */
    protected abstract Fragment getFragmentFromTag(String tag);

    /**
     * Get the name of the class.
     * @return The name of the class.
     */
    protected abstract String getClassName();
}
