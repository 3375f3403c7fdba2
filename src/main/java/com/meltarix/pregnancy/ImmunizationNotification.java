package com.meltarix.pregnancy;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.receivers.ImmunizationNotificationReceiver;

/**
 * Uses the deprecated Notification constructor and setLatestEventInfo, hence the suppressed
 * warnings.
 */
@SuppressWarnings("deprecation")
public class ImmunizationNotification extends Notification {
	
	public ImmunizationNotification (Context context, Child child) {
		// A when value of 0 is passed as the timestamp. The ticker text is the baby's name
		// followed by the overdue message.
		super(R.drawable.ic_launcher, 
				child.getBabyName() + " " + context.getResources().getString(R.string.has_overdue_immunizations), 
				0);

		Intent notificationIntent = new Intent(context, SplashScreenActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The splash screen and the children list read this extra to pick the child.
		notificationIntent.putExtra(ImmunizationNotificationReceiver.ARG_SINGLE_CHILD_ID, child.getId());
		// Intent equality ignores extras, so the child id is the request code. Otherwise, with
		// FLAG_UPDATE_CURRENT, a later notification would replace the child id in a pending one.
		PendingIntent contentIntent =  PendingIntent.getActivity(context, child.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Tapping removes the notification, and re-posting it does not sound or vibrate again.
		flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		setLatestEventInfo(context, tickerText, "", contentIntent);
	}
	
}
