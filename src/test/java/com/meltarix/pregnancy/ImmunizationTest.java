/*
 * Robolectric tests of immunizations for a born child: the list reached from the Tools tab, the
 * layered chart and how it is shared, and the notification receiver's alarms and notifications.
 * Children and MainActivity come from MyBabyFragmentTest's currentChild, fromNow and mainActivity
 * helpers. Per-child state lives in ChildPreferences and ImmunizationModel, which the tests set
 * directly or read back. alarmDays and afterBirth turn scheduled alarms and birth-plus-months
 * dates into yyyy-MM-dd strings, so scheduled days and expected days compare as sorted lists.
 */
package com.meltarix.pregnancy;

import static com.meltarix.pregnancy.MyBabyFragmentTest.currentChild;
import static com.meltarix.pregnancy.MyBabyFragmentTest.fromNow;
import static com.meltarix.pregnancy.MyBabyFragmentTest.mainActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltarix.pregnancy.activities.ChildrenActivity;
import com.meltarix.pregnancy.fragments.ImmunizationListFragment;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.ChildPreferences;
import com.meltarix.pregnancy.models.ImmunizationGroup;
import com.meltarix.pregnancy.models.ImmunizationModel;
import com.meltarix.pregnancy.receivers.ImmunizationNotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The immunization list, chart and notifications for a born child, as the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class ImmunizationTest {

	/**
	 * For a child born three months ago, the immunization tool first prompts about notifications.
	 * Accepting sets the child's preference and broadcasts a SINGLE_CHILD_ACTION update carrying
	 * that child's id.
	 */
	@Test
	public void listFromToolsSavesChecksShowsTextAndEnablesNotifications() {
		Child child = currentChild(fromNow(Calendar.MONTH, -3));
		MainActivity main = mainActivity();
		main.findViewById(R.id.navItem1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tool_immunizations).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new ChildPreferences(child.getId()).getShowImmunizationNotifications());
		// get(0) takes the first broadcast the app sent, which is the receiver update.
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(ImmunizationNotificationReceiver.SINGLE_CHILD_ACTION, update.getAction());
		assertEquals(child.getId(), update.getIntExtra(ImmunizationNotificationReceiver.ARG_SINGLE_CHILD_ID, -1));

		ListView list = (ListView) main.findViewById(R.id.immunization_list);
		// The 37 entries include group headers: index 0 is the Birth header, index 2 the 2 Months
		// header, so index 3 is the first 2-month vaccine.
		assertEquals(37, list.getAdapter().getCount());
		assertEquals("Birth", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("2 Months", ((TextView) list.getChildAt(2)).getText().toString());
		((CheckBox) list.getChildAt(3).findViewById(R.id.checkbox)).performClick();
		// Group 1 is the 2-month group; the checkbox click marks only its first vaccine complete.
		ImmunizationGroup twoMonths = new ImmunizationModel(main, child.getId()).getImmunizationGroup(1);
		assertTrue(twoMonths.isImmunizationComplete(0));
		assertFalse(twoMonths.isImmunizationComplete(1));

		// Index 4, the second 2-month vaccine, opens an info dialog titled Rotavirus.
		list.performItemClick(list.getChildAt(4), 4, 4);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog info = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rotavirus", shadowOf(info).getTitle().toString());
		assertTrue(shadowOf(info).getMessage().toString().startsWith("An oral vaccine"));
	}

	@Test
	public void chartLayersCompletedAndDueVaccinesAndShares() {
		Child child = currentChild(fromNow(Calendar.MONTH, -3));
		ImmunizationModel model = new ImmunizationModel(RuntimeEnvironment.getApplication(), child.getId());
		model.getImmunizationGroup(0).completeImmunization(0, true);
		MainActivity main = mainActivity();

		assertTrue(main.findViewById(R.id.immunization_chart_action).isShown());
		main.findViewById(R.id.immunization_chart_action).performClick();
		ImmunizationChartActivity chart = Robolectric.buildActivity(ImmunizationChartActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) chart.findViewById(R.id.image_view)).getDrawable()).getBitmap();
		// Bottom layer, green for the completed birth vaccine, red for the due 2-month ones, top layer;
		// the 4-month group is not due yet and adds nothing.
		String layers = "Bitmap (200 x 150)draw color -1";
		for (String layer : new String[]{"immunization_bottom_layer", "green_layer_01", "red_layer_02", "red_layer_03",
				"red_layer_04", "red_layer_05", "red_layer_06", "red_layer_07", "immunization_top_layer"}) {
			layers += "\nBitmap for resource:com.meltarix.pregnancy:drawable/" + layer;
		}
		assertEquals(layers, shadowOf(bitmap).getDescription());

		// The media store the chart is saved to, for the app the chart is sent to.
		Uri saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		// The resolver's output stream for the saved URI is captured, so the test can check that
		// image bytes were written.
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		shadowOf(chart.getContentResolver()).registerOutputStream(saved, image);
		chart.findViewById(R.id.nav_button1).performClick();
		// The chooser wraps a JPEG send whose stream is the saved media store URI.
		Intent send = shadowOf(chart).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(image.size() > 0);

		// Another tab has no chart, so leaving My Baby hides the icon.
		main.findViewById(R.id.navItem4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.findViewById(R.id.immunization_chart_action).isShown());
	}

	/**
	 * Formats each scheduled alarm's trigger time as yyyy-MM-dd in the default time zone and sorts
	 * the days, so the order in which alarms were set does not matter; duplicate days are kept.
	 */
	static List<String> alarmDays(Context app) {
		List<String> days = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			days.add(String.format("%tF", alarm.getTriggerAtMs()));
		}
		Collections.sort(days);
		return days;
	}

	/**
	 * Adds months to the child's birth date and formats it the same way as alarmDays; for a child
	 * born 3 months ago, 4 gives the day one month from now.
	 */
	static String afterBirth(Child child, int months) {
		Calendar day = child.getBirthDate();
		day.add(Calendar.MONTH, months);
		return String.format("%tF", day);
	}

	@Test
	public void receiverSetsAlarmsPostsNotificationThatOpensTheList() {
		Context app = RuntimeEnvironment.getApplication();
		Child child = currentChild(fromNow(Calendar.MONTH, -3));
		new ChildPreferences(child.getId()).setShowImmunizationNotifications(true);
		app.sendBroadcast(new Intent(app, ImmunizationNotificationReceiver.class)
				.setAction(ImmunizationNotificationReceiver.SINGLE_CHILD_ACTION)
				.putExtra(ImmunizationNotificationReceiver.ARG_SINGLE_CHILD_ID, child.getId()));
		shadowOf(Looper.getMainLooper()).idle();

		// Birth and 2-month groups are overdue; each later group gets an alarm on its own month.
		assertEquals(Arrays.asList(afterBirth(child, 4), afterBirth(child, 6), afterBirth(child, 12),
				afterBirth(child, 18), afterBirth(child, 48), afterBirth(child, 72)), alarmDays(app));
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(child.getId());
		assertEquals("Baby has overdue immunizations", notification.tickerText.toString());

		// The notification's content intent opens the splash screen, and idleFor lets its delayed
		// start run. Clearing the current child means the final check shows the child was set
		// again along the splash, children and main chain.
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
				shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		BabyStepApp.getInstance().setCurrentChild(null);
		ChildrenActivity children = Robolectric.buildActivity(ChildrenActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(children).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.fragmentFrame) instanceof ImmunizationListFragment);
		assertEquals(child.getId(), BabyStepApp.getInstance().getCurrentChild().getId());
	}

	@Test
	public void childAddedInTheEveningIsDueOnItsGroupsDayAndAlarmedAtItsStart() {
		Context app = RuntimeEnvironment.getApplication();
		// Born today and added at 19:30: the birth group is due today.
		Calendar evening = Calendar.getInstance();
		evening.set(Calendar.HOUR_OF_DAY, 19);
		evening.set(Calendar.MINUTE, 30);
		evening.set(Calendar.MILLISECOND, 123);
		Child child = currentChild(evening);
		new ChildPreferences(child.getId()).setShowImmunizationNotifications(true);
		app.sendBroadcast(new Intent(app, ImmunizationNotificationReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertEquals(Arrays.asList(afterBirth(child, 2), afterBirth(child, 4), afterBirth(child, 6), afterBirth(child, 12),
				afterBirth(child, 18), afterBirth(child, 48), afterBirth(child, 72)), alarmDays(app));
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			assertEquals("00:00:00.000", String.format("%tT.%<tL", alarm.getTriggerAtMs()));
		}
	}

	@Test
	public void launchBroadcastKeepsEachChildsAlarmsAndNotificationApart() {
		Context app = RuntimeEnvironment.getApplication();
		Child first = currentChild(fromNow(Calendar.MONTH, -3));
		Child second = currentChild(fromNow(Calendar.MONTH, -13));
		Child notAsked = currentChild(fromNow(Calendar.MONTH, -3));
		new ChildPreferences(first.getId()).setShowImmunizationNotifications(true);
		new ChildPreferences(second.getId()).setShowImmunizationNotifications(true);
		ImmunizationGroup fourYears = new ImmunizationModel(app, second.getId()).getImmunizationGroup(6);
		fourYears.completeImmunization(0, true);
		fourYears.completeImmunization(1, true);

		// The splash sends this on every launch: no action, so every child is checked.
		app.sendBroadcast(new Intent(app, ImmunizationNotificationReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();

		List<String> expected = new ArrayList<>(Arrays.asList(afterBirth(first, 4), afterBirth(first, 6),
				afterBirth(first, 12), afterBirth(first, 18), afterBirth(first, 48), afterBirth(first, 72),
				afterBirth(second, 18), afterBirth(second, 72)));
		Collections.sort(expected);
		assertEquals(expected, alarmDays(app));
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Only the two children that asked get a notification, and each notification's content
		// intent carries its own child's id.
		assertEquals(2, notifications.size());
		for (Child child : new Child[]{first, second}) {
			Intent open = shadowOf(notifications.getNotification(child.getId()).contentIntent).getSavedIntent();
			assertEquals(child.getId(), open.getIntExtra(ImmunizationNotificationReceiver.ARG_SINGLE_CHILD_ID, -1));
		}
	}
}
