/*
 * Shows a Caldroid month calendar starting today, marking three predicted cycles: fertile days
 * green, next period salmon and pregnancy test day blue, all with white text. The model comes
 * through the constructor or, when the system recreates the fragment through the no-argument
 * constructor, from OvulationPeriods in onCreate. The colouring is done in onCaldroidViewCreated.
 */
package com.meltarix.pregnancy.fragments;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.models.OvulationModel;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import hirondelle.date4j.DateTime;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class OvulationCalendar extends CaldroidFragment {

	/**
	 * May be null until onCreate runs when the fragment is recreated without arguments.
	 */
	OvulationModel m_model;
	
	public OvulationCalendar(OvulationModel model) {
		m_model = model;
		setMinDate(new Date()); // show only dates from the current day forward

		setCaldroidListener(listener);
	}

	/**
	 * The system re-creates the calendar through this constructor after a rotation.
	 */
	public OvulationCalendar() {
		// Leaves the model null; onCreate then fetches it from the fragment manager.
		this(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (m_model == null) {
			m_model = OvulationPeriods.getModel(getFragmentManager());
		}
	}
	

	// caldroid 3.0.1 takes a drawable for each date, not a colour resource.
	private void setBackgroundResourceForDateTimes(HashMap<DateTime, Integer> colors) {
		HashMap<DateTime, Drawable> drawables = new HashMap<DateTime, Drawable>();
		for (DateTime dt : colors.keySet()) {
			// Each colour resource id is resolved and wrapped in a ColorDrawable for that date.
			drawables.put(dt, new ColorDrawable(getResources().getColor(colors.get(dt))));
		}
		setBackgroundDrawableForDateTimes(drawables);
	}

	final CaldroidListener listener = new CaldroidListener() {
		
	    @Override
	    public void onSelectDate(Date date, View view) {
	    }

        @Override
        public void onCaldroidViewCreated() {
            
            HashMap<DateTime, Integer> dates = new HashMap<DateTime, Integer>();
            
            Iterator<DateTime> it;
            DateTime dt;
            // Cycles 1, 2 and 3 are read in turn; all fertile days share the same green.
            it = m_model.getFertileDaysList(1).iterator();
            while(it.hasNext())
            {
            	dt = it.next();
            	dates.put(dt, R.color.medium_green);
            }
            
            it = m_model.getFertileDaysList(2).iterator();
            while(it.hasNext())
            {
            	dt = it.next();
            	dates.put(dt, R.color.medium_green);
            }
            
            it = m_model.getFertileDaysList(3).iterator();
            while(it.hasNext())
            {
            	dt = it.next();
            	dates.put(dt, R.color.medium_green);
            }
            
            // These are placed after the fertile days, so a period or test date that is also
            // fertile shows salmon or blue.
            dates.put(m_model.getNextPeriodDateTime(1),R.color.salmon);
            dates.put(m_model.getPregnancyTestDateTime(1),R.color.blue_horizon);
            dates.put(m_model.getNextPeriodDateTime(2),R.color.salmon);
            dates.put(m_model.getPregnancyTestDateTime(2),R.color.blue_horizon);
            dates.put(m_model.getNextPeriodDateTime(3),R.color.salmon);
            dates.put(m_model.getPregnancyTestDateTime(3),R.color.blue_horizon);
            
            setBackgroundResourceForDateTimes(dates);
            

            // Set text color of dates
            Set<DateTime> newDates = dates.keySet();
            Iterator<DateTime> iter = newDates.iterator();
            while (iter.hasNext()) {
                DateTime newDate = iter.next();
                // Changing values for keys that already exist is not a structural change, so it is
                // allowed while iterating the key set; every marked date gets white text.
                dates.put(newDate, R.color.white);
            }
            setTextColorForDateTimes(dates);
            
            // Refresh view
            refreshView();
            
        }
    };
	
	
}
