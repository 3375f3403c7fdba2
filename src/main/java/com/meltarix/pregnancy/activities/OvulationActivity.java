/*
 * Hosts the ovulation tracker's screens in one fragment container: a periods fragment is shown
 * first, and results, calendar and videos fragments replace it on demand, each pushed onto the
 * back stack. The two public load methods take an OvulationModel and hand it to the fragment they
 * create. The action bar's up button pops the back stack one screen at a time and leaves the
 * activity only when nothing is left to pop.
 */
package com.meltarix.pregnancy.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.fragments.OvulationCalendar;
import com.meltarix.pregnancy.fragments.OvulationPeriods;
import com.meltarix.pregnancy.fragments.OvulationResults;
import com.meltarix.pregnancy.fragments.OvulationVideosListFragment;
import com.meltarix.pregnancy.interfaces.OvulationInterface;
import com.meltarix.pregnancy.models.OvulationModel;
import com.roomorama.caldroid.CaldroidFragment;

import java.util.Calendar;

public class OvulationActivity extends FragmentActivity implements OvulationInterface {

	private OvulationPeriods m_ovulationPeriodsFragment;
	/**
	 * Read from resources in onCreate and set as the activity title.
	 */
	private String m_baseTitle = "";
	private static final String CLASS_NAME = ".activities.OvulationActivity";
    private static final String Tag = "OvulationActivity";
	
	public void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);
		// The theme is set before setContentView so the inflated layout uses it.
		setTheme(R.style.BabyStepAppTheme);
		setContentView(R.layout.ovulation_activity);
		
		m_baseTitle = getString(R.string.ovulation_tracker);
		this.setTitle(m_baseTitle);
		
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        loadOvulationPeriodFragment();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ovulation_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Pops one fragment per press; with an empty back stack the periods fragment is
                // showing, so up leaves for the parent activity.
                if(getSupportFragmentManager().getBackStackEntryCount() > 0){
                    getSupportFragmentManager().popBackStack();
                }else{
                    NavUtils.navigateUpFromSameTask(this);
                }
                break;
            case R.id.action_videos:
            	LoadVideosFragment();
            	break;
            default:
                retval = super.onOptionsItemSelected(item);
        }

        return retval;
    }
	
    private void LoadVideosFragment()
    {
    	FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
    	
    	OvulationVideosListFragment ovulVideosFrag = new OvulationVideosListFragment();
    	
    	// Pushed onto the back stack so back or up returns to the previous screen.
    	trans.addToBackStack("OvulationVideos");
        trans.replace(R.id.ovulation_fragment_container, ovulVideosFrag, "OvulationVideos");
        trans.commit();
    }
    
    private void loadOvulationPeriodFragment(){
        FragmentManager fm = getSupportFragmentManager();

        // Looks up an existing fragment by its class-name tag first, so a fragment restored after
        // recreation is reused rather than a second one being added.
        m_ovulationPeriodsFragment = (OvulationPeriods) fm.findFragmentByTag(OvulationPeriods.class.getName());

        if(m_ovulationPeriodsFragment == null){
            m_ovulationPeriodsFragment = new OvulationPeriods();

            // Not added to the back stack, so it is the base screen that popping returns to.
            fm.beginTransaction()
                .replace(R.id.ovulation_fragment_container, m_ovulationPeriodsFragment,
                    OvulationPeriods.class.getName()).commit();
        }
    }

    public void loadOvulationResultsFragment(OvulationModel model)
    {
    	FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
    	
    	OvulationResults ovulationResultsFrag = new OvulationResults(model);
    	// The four animations cover entering and exiting and their reverses when the back stack is
    	// popped.
    	trans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
    	trans.addToBackStack(OvulationResults.class.getSimpleName());
    	trans.replace(R.id.ovulation_fragment_container, ovulationResultsFrag, OvulationResults.class.getSimpleName());
    	trans.commit();
    }
    
    public void loadOvulationCalendarFragment(OvulationModel model)
    {
    	FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        trans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
    	
        OvulationCalendar ovulationCalendar = new OvulationCalendar(model);
    	Bundle args = new Bundle();
    	Calendar cal = Calendar.getInstance();
    	// Calendar.MONTH counts from 0 while Caldroid takes months 1 to 12, so March is 2 here and
    	// 3 in the arguments; the calendar opens on the current month and year.
    	args.putInt(CaldroidFragment.MONTH, (cal.get(Calendar.MONTH) + 1));
    	args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
    	ovulationCalendar.setArguments(args);
    	trans.addToBackStack(OvulationCalendar.class.getSimpleName());
    	trans.replace(R.id.ovulation_fragment_container, ovulationCalendar, OvulationCalendar.class.getSimpleName());
    	trans.commit();
    }
	
}
