/*
 * Exercises the ovulation tracker opened from the children list's tool button: picking up to three
 * period dates in a date picker dialog, calculating fertile windows, next period, cycle length and
 * test date, marking them on a calendar that survives recreation and process death, and listing
 * videos whose links and thumbnails are checked. One ActivityController is kept in a field so the
 * After hook can tear the screen down, and helpers idle the main looper after each click so
 * dialogs, fragments and bus events have run before assertions. One test serves a cut-off HTTP
 * reply through a local proxy; another checks cycle counting in a zone with clock changes.
 */
package com.meltarix.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltarix.pregnancy.activities.ChildrenActivity;
import com.meltarix.pregnancy.activities.OvulationActivity;
import com.meltarix.pregnancy.events.ImageDownloadedEvent;
import com.meltarix.pregnancy.events.bus.EventBus;
import com.meltarix.pregnancy.fragments.OvulationCalendar;
import com.meltarix.pregnancy.models.ImageCache;
import com.meltarix.pregnancy.models.OvulationModel;
import com.meltarix.pregnancy.models.OvulationPreferences;
import com.meltarix.pregnancy.utils.CalendarUtils;

import hirondelle.date4j.DateTime;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The ovulation tracker as a user runs it from the children list: period dates, results,
 * calendar and videos.
 */
@RunWith(RobolectricTestRunner.class)
public class OvulationTest {

	/**
	 * Ids of the three period cards, most recent first; each card holds an ovulation_card_value
	 * text that is both the shown date and the click target.
	 */
	private static final int LAST = R.id.ovulation_last_period_date;
	private static final int PREVIOUS = R.id.ovulation_previous_period_date;
	private static final int THIRD = R.id.ovulation_third_to_previous_period_date;

	/**
	 * Set by each open, so close tears down the screen opened last; a test that opens twice
	 * destroys the first one itself.
	 */
	private ActivityController<OvulationActivity> m_controller;

	// The date picker posts on an app-wide bus: a screen left resumed would still take dates.
	@After
	public void close() {
		if (m_controller != null) {
			m_controller.pause().stop().destroy();
		}
	}

	private OvulationActivity open() {
		ChildrenActivity children = Robolectric.buildActivity(ChildrenActivity.class).setup().get();
		children.findViewById(R.id.ovulation_tool).performClick();
		// The activity is built from the intent the tool button started, keeping its extras as the
		// app sends them.
		m_controller = Robolectric.buildActivity(OvulationActivity.class,
				shadowOf(children).getNextStartedActivity()).setup();
		return m_controller.get();
	}

	private static TextView card(OvulationActivity activity, int id) {
		return (TextView) activity.findViewById(id).findViewById(R.id.ovulation_card_value);
	}

	private static void click(OvulationActivity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the dialog fragment by tapping the card's value, sets the picker and confirms with the
	 * positive button; Calendar months are zero-based, as updateDate expects.
	 */
	private static void pick(OvulationActivity activity, int id, Calendar date) {
		card(activity, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("DatePickerDialogTag")).getDialog();
		dialog.getDatePicker().updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the videos screen from the options menu and makes the ListView create its rows, so
	 * getChildAt returns real row views.
	 */
	private static ListView videos(OvulationActivity activity) {
		shadowOf(activity).clickMenuItem(R.id.action_videos);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		shadowOf(list).populateItems();
		return list;
	}

	private static Calendar day(Calendar from, int days) {
		// Clones before adding so the base calendar stays unchanged and can be reused for several
		// offsets.
		Calendar day = (Calendar) from.clone();
		day.add(Calendar.DATE, days);
		return day;
	}

	private static String shown(Calendar date) {
		return CalendarUtils.toLongFullDisplayString(date);
	}

	@Test
	public void periodDatesUnlockInTurnAndComeBackOnNextLaunch() {
		Calendar today = Calendar.getInstance();
		// Offsets of 10, 38 and 68 days back leave gaps of 28 and 30 days between the periods.
		Calendar last = day(today, -10), previous = day(today, -38), third = day(today, -68);
		OvulationActivity activity = open();
		// The previous card stays locked until a last date is picked, and the third until the
		// previous one is.
		assertFalse(card(activity, PREVIOUS).isClickable());

		pick(activity, LAST, last);
		assertEquals(shown(last), card(activity, LAST).getText().toString());
		assertTrue(card(activity, PREVIOUS).isClickable());
		assertFalse(card(activity, THIRD).isClickable());
		// With one date, calculate answers with an alert titled with the two-dates message instead
		// of results.
		click(activity, R.id.ovulation_calculate);
		assertEquals(activity.getString(R.string.at_least_2_dates_required),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		pick(activity, PREVIOUS, previous);
		assertTrue(card(activity, THIRD).isClickable());
		pick(activity, THIRD, third);
		// Tearing down fully before reopening shows the dates come back from storage, not from
		// saved instance state.
		m_controller.pause().stop().destroy();

		activity = open();
		assertEquals(shown(last), card(activity, LAST).getText().toString());
		assertEquals(shown(previous), card(activity, PREVIOUS).getText().toString());
		assertEquals(shown(third), card(activity, THIRD).getText().toString());
		assertTrue(activity.findViewById(R.id.ovulation_calculate).isClickable());
	}

	@Test
	public void calculateShowsWindowsPeriodCycleAndTestDate() {
		Calendar today = Calendar.getInstance();
		Calendar last = day(today, -10);
		OvulationActivity activity = open();
		pick(activity, LAST, last);
		pick(activity, PREVIOUS, day(today, -38));
		pick(activity, THIRD, day(today, -68));
		click(activity, R.id.ovulation_calculate);

		// Gaps of 28 and 30 days average to a 29-day cycle.
		String[] windows = new String[3];
		for (int i = 0; i < 3; i++) {
			// With a cycle of 29, window i runs from day 29*(i+1)-14 to day 29*(i+1)-10 after the
			// last period; for i = 0 that is days 15 to 19.
			windows[i] = CalendarUtils.toMonthDayDisplayString(day(last, 29 * (i + 1) - 14)) + " - "
					+ CalendarUtils.toMonthDayDisplayString(day(last, 29 * (i + 1) - 10));
		}
		assertEquals(windows[0], ((TextView) activity.findViewById(R.id.fertile_days_1)).getText().toString());
		assertEquals(windows[1], ((TextView) activity.findViewById(R.id.fertile_days_2)).getText().toString());
		assertEquals(windows[2], ((TextView) activity.findViewById(R.id.fertile_days_3)).getText().toString());
		// The next period falls one cycle after the last, on day 29, and the suggested test date
		// the day after, on day 30.
		assertEquals(shown(day(last, 29)), card(activity, R.id.next_expected_period_card).getText().toString());
		assertEquals("Approximately 29 days", card(activity, R.id.cycle_length_card).getText().toString());
		assertEquals(shown(day(last, 30)), card(activity, R.id.take_pregnancy_test_card).getText().toString());
	}

	@Test
	public void calendarMarksTheResultsDays() {
		// A last period in an earlier month than today's.
		Calendar last = Calendar.getInstance();
		// Setting day 5 before going back a month keeps the date valid in every month and puts it
		// in the month before today's.
		last.set(Calendar.DATE, 5);
		last.add(Calendar.MONTH, -1);
		// Dates written to the preferences before the screen opens, 28 days apart, let calculate
		// run without picking anything.
		OvulationPreferences prefs = new OvulationPreferences();
		prefs.setMostRecentPeriod(last.getTimeInMillis());
		prefs.setOnePeriodAgo(day(last, -28).getTimeInMillis());
		OvulationActivity activity = open();
		click(activity, R.id.ovulation_calculate);
		click(activity, R.id.ovulation_show_calendar);
		assertMarks(activity, last);

		// Turned, and started again after the process was stopped, the calendar marks the same days
		// and the results stay behind it.
		m_controller.recreate();
		assertMarks(m_controller.get(), last);
		// Saving state, destroying and building a new controller from that bundle imitates the
		// process being killed; the old controller's intent is reused.
		Bundle saved = new Bundle();
		m_controller.saveInstanceState(saved).pause().stop().destroy();
		m_controller = Robolectric.buildActivity(OvulationActivity.class, m_controller.getIntent()).setup(saved);
		assertMarks(m_controller.get(), last);
		// Up from the calendar returns to the results, where a 28-day cycle puts the next period
		// on day 28.
		shadowOf(m_controller.get()).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown(day(last, 28)), card(m_controller.get(), R.id.next_expected_period_card).getText().toString());
	}

	private static void assertMarks(OvulationActivity activity, Calendar last) {
		OvulationCalendar calendar = (OvulationCalendar) activity.getSupportFragmentManager()
				.findFragmentById(R.id.ovulation_fragment_container);
		Map<DateTime, Drawable> colors = calendar.getBackgroundForDateTimeMap();
		// With a 28-day cycle: no mark on day 13, medium_green on days 14 to 18, salmon on day 28
		// and blue_horizon on day 29 after the last period.
		assertNull(colors.get(dateTime(day(last, 13))));
		for (int i = 14; i <= 18; i++) {
			assertColor(activity, R.color.medium_green, colors.get(dateTime(day(last, i))));
		}
		assertColor(activity, R.color.salmon, colors.get(dateTime(day(last, 28))));
		assertColor(activity, R.color.blue_horizon, colors.get(dateTime(day(last, 29))));
	}

	private static DateTime dateTime(Calendar date) {
		// Calendar months count from 0 and date4j months from 1, hence the plus one; getStartOfDay
		// makes the key match the map's, since DateTime equality includes the time part.
		return DateTime.forDateOnly(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DATE))
				.getStartOfDay();
	}

	private static void assertColor(OvulationActivity activity, int color, Drawable drawable) {
		// Each mark must be a ColorDrawable; any other drawable fails the cast.
		assertEquals(activity.getResources().getColor(color), ((ColorDrawable) drawable).getColor());
	}

	@Test
	public void videosOpenTheirLinkAndUpGoesBackToTheChildrenList() {
		OvulationActivity activity = open();
		ListView list = videos(activity);
		String[] titles = activity.getResources().getStringArray(R.array.video_title_ovulation);
		String[] urls = activity.getResources().getStringArray(R.array.video_urls_ovulation);
		// The adapter holds two rows beyond the titles, and the first title sits at child 1, so
		// row 0 is not a video.
		assertEquals(titles.length, list.getAdapter().getCount() - 2);
		View row = list.getChildAt(1);
		assertEquals(titles[0], ((TextView) row.findViewById(R.id.video_title)).getText().toString());
		// The card starts an ACTION_VIEW intent whose data is the link prefix plus the matching
		// entry of video_urls_ovulation.
		row.findViewById(R.id.card_container).performClick();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://youtu.be/" + urls[0], video.getDataString());

		// The first Up only closes the videos list and shows the results screen again.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.ovulation_calculate).isShown());
		// At the root Up goes to the declared parent (the host's navigateUpTo leaves no trace here).
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(ChildrenActivity.class.getName(),
				NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
	}

	@Test
	public void downloadedThumbnailShowsInTheOpenVideosList() throws Exception {
		OvulationActivity activity = open();
		ListView list = videos(activity);
		ImageView thumb = (ImageView) list.getChildAt(1).findViewById(R.id.image_thumb);
		// Before any download, the thumbnail holds a BitmapDrawable with no bitmap.
		assertNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());

		// The download lands in the cache and is announced, as ImageCache does when it ends.
		String name = activity.getResources().getStringArray(R.array.video_urls_ovulation)[0];
		// A 4 by 3 JPEG is written to the file path ImageCache gives this name, then the event
		// announces it.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(ImageCache.ImageType.YouTube.getFilePath(name)));
		EventBus.get().post(new ImageDownloadedEvent(ImageCache.ImageType.YouTube, name));
		shadowOf(Looper.getMainLooper()).idle();
		// Rows are rebuilt after the event, so the new child view shows whether the adapter picked
		// up the file.
		shadowOf(list).populateItems();
		thumb = (ImageView) list.getChildAt(1).findViewById(R.id.image_thumb);
		assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());
	}

	@Test
	public void thumbnailCutOffMidDownloadIsNotKeptAsDownloaded() throws Exception {
		// The image host (reached as the proxy) sends part of the image, then the connection ends.
		ServerSocket host = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Serves connection after connection until host.close makes accept throw, which ends
			// the thread.
			while (true) {
				try (Socket socket = host.accept()) {
					// The request is read once and not parsed; every request gets the same reply.
					socket.getInputStream().read(new byte[8192]);
					OutputStream out = socket.getOutputStream();
					out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n800\r\n".getBytes());
					out.write(new byte[1024]);
				} catch (Exception closed) {
					return;
				}
			}
		}).start();
		// The standard http.proxyHost and http.proxyPort properties route plain HTTP connections
		// through the local socket.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(host.getLocalPort()));
		// The paused executor holds the AsyncTask downloads and runs them only when runAll is
		// called, which returns how many ran.
		PausedExecutorService downloads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(downloads);
		try {
			OvulationActivity activity = open();
			videos(activity);
			// At least one download must have run; the looper is then idled so completion
			// callbacks on the main thread run.
			assertTrue(downloads.runAll() > 0);
			shadowOf(Looper.getMainLooper()).idle();
			String name = activity.getResources().getStringArray(R.array.video_urls_ovulation)[0];
			// The truncated body must not leave a file that counts as a downloaded image.
			assertFalse(ImageCache.ImageType.YouTube.imageExists(name));
		} finally {
			// Clearing the proxy properties in finally keeps later tests in the same JVM off the
			// closed socket.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			host.close();
		}
	}

	@Test
	public void cycleCountsWholeDaysAcrossClockChangesAndPickTimes() {
		TimeZone zone = TimeZone.getDefault();
		// The zone observes daylight saving, so the span between the two days below includes an
		// hour lost to a clock change.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			OvulationModel model = new OvulationModel();
			Calendar last = Calendar.getInstance();
			// The last date is 40 seconds earlier in the day than the previous one, so neither the
			// lost hour nor the pick times may shrink 28 whole days to 27.
			last.set(2026, Calendar.APRIL, 1, 9, 0, 10);
			Calendar previous = Calendar.getInstance();
			previous.set(2026, Calendar.MARCH, 4, 9, 0, 50);
			model.setLastPeriodDate(last);
			model.setPreviousPeriodDate(previous);
			assertEquals(28, model.getCycle());
		} finally {
			// Restores the default zone even on failure so other tests keep their zone.
			TimeZone.setDefault(zone);
		}
	}
}
