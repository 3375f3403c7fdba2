package com.meltarix.pregnancy.receivers;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltarix.pregnancy.ImmunizationNotification;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.ChildPreferences;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.ImmunizationGroup;
import com.meltarix.pregnancy.models.ImmunizationModel;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps immunization alarms and the overdue notification up to date for one child or for all
 * children. It broadcasts to itself with SINGLE_CHILD_ACTION, so a fired alarm re-runs the check
 * for that child only.
 */
public class ImmunizationNotificationReceiver extends BroadcastReceiver {
		
	// Our key for ensuring that we're 
	// not putting any action conflicts with another 
	// broadcast receiver's Action items
	private static final String RECEIVER_KEY = 
		"com.meltarix.pregnancy" + 
		".receivers.ImmunizationNotificationReceiver";

	
	public static final String SINGLE_CHILD_ACTION = RECEIVER_KEY+
		".action.UPDATE_SINGLE_CHILD";
	
	public static final String ARG_SINGLE_CHILD_ID = RECEIVER_KEY+
		".SingleChildID";
	
	// Our invalid constant
	private final static int INVALID_CHILD_ID = -1;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Database db = new Database(context);
		
		String action = intent.getAction();
		
		// Any other action, including none, refreshes every child.
		if (action != null && 
			action.equals(SINGLE_CHILD_ACTION)) {
			
			// Only need to update the immunizations for a single 
			// child
			int childID = intent.
				getIntExtra(ARG_SINGLE_CHILD_ID, INVALID_CHILD_ID);

			// A missing extra reads as INVALID_CHILD_ID, and then nothing is scheduled.
			if (childID != INVALID_CHILD_ID) {
				// Only need to mess with one child
				Child c = db.getChild(childID);
				
				setImmunizationAlarmsForChild(context, c);
			}
		}
		else {
				
			ArrayList<Child> children = 
				db.getAllChildren();
			
			// Go through all of the children
			for (Child curChild : children) {
			
				setImmunizationAlarmsForChild(context, curChild);				
			}
		}		
	}
	
	private void setImmunizationAlarmsForChild(Context context, 
		Child child) {
		
		ChildPreferences cPref = new ChildPreferences(child.getId());

		if (cPref.getShowImmunizationNotifications()) {
		
			// First step in is to get a reference to the 
			// alarm service
			AlarmManager alarmMgr = 
				(AlarmManager)context.
					getSystemService(Context.ALARM_SERVICE);
		
			// Create a calendar set to the start of the 
			// child's birth day
			Calendar immuDate = child.getBirthDate();
			
			immuDate.set(Calendar.HOUR_OF_DAY, 0);
			immuDate.set(Calendar.MINUTE, 0);
			immuDate.set(Calendar.SECOND, 0);
			immuDate.set(Calendar.MILLISECOND, 0);
			
			// Also create a calendar set to the start
			// of today
			Calendar today = Calendar.getInstance();
			
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			
			ImmunizationModel immuModel = new ImmunizationModel(context, child.getId());
		
			// Each group's date is counted from the birth day, as ImmunizationGroup does. For
			// example, months 2 then 4 place the groups at birth plus 2 and plus 4 months.
			int numGroups = immuModel.getImmunizationGroupCount(); 
			
			// Set once any group with incomplete immunizations is already due
			boolean hasOverdueImmunization = false;
			
			// Go through every immunization group 
			// and set our alarm for any group that has 
			// an incomplete immunization in it
			for (int i = 0; i < numGroups; i++) {
				
				// Get the i'th immunization group
				ImmunizationGroup curGroup = immuModel.getImmunizationGroup(i);
				
				// Next, add the group's completion month to a copy
				// of the birth day.
				Calendar groupDate = (Calendar) immuDate.clone();
				groupDate.add(Calendar.MONTH, curGroup.getCompletionMonth());
				
				// If the group has any incomplete immunizations,
				// set an alarm to fire when our immunication time
				// comes up
				if (curGroup.hasIncompleteImmunizations()) {
				
					// Check to see if the immunization-date is in
					// the past. If so, just mark that we have
					// an overdue item. We can display a notification for 
					// it later.
					int calCompare = 
						groupDate.compareTo(today); 
					
					// A group due today counts as overdue and gets no alarm.
					if (calCompare == -1 || 
						calCompare == 0) {
						
						hasOverdueImmunization = true;
					}
					else {
						// Create a new PendingIntent on this class 
						// with an action string
						Intent intent = 
							new Intent(context, ImmunizationNotificationReceiver.class);
						
						// This action sends the fired alarm to the single-child branch.
						intent.setAction(SINGLE_CHILD_ACTION);
						
						intent.putExtra(ARG_SINGLE_CHILD_ID, child.getId());
						
						// Intents that differ only in extras match each other, so each child and
						// group gets its own request code. An equal PendingIntent would replace
						// the earlier alarm and put the latest child ID in it.
						PendingIntent alarmIntent= 
							PendingIntent.getBroadcast(context, child.getId() * numGroups + i, intent, 
								PendingIntent.FLAG_UPDATE_CURRENT);	
						
						// Set an alarm to fire this intent at 
						// the specified immunization date.
						alarmMgr.set(AlarmManager.RTC, 
							groupDate.getTimeInMillis(), 
							alarmIntent);
					}
				}
			}
			
			// If we have any overdue immunizations for this child,
			// make a notification to alert the user.
			if (hasOverdueImmunization) {
				
				NotificationManager mgr = 
					(NotificationManager)context.
						getSystemService(Context.NOTIFICATION_SERVICE);

				// The child ID is the notification ID, so each child has at most one notification,
				// and posting again replaces it.
				mgr.notify(child.getId(), 
						new ImmunizationNotification(context, child));
			}
			
		}

	}	
}
