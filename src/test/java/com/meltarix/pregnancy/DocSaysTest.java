/*
 * Robolectric tests of the Doc Says tab. openDocSays makes an unsaved child due 87 days ahead the
 * current child, builds MainActivity and opens the tab. Each test then reads the list inside
 * video_fragment_container, clicks rows, and builds the activity that a click starts from its
 * intent. The tests also check that the pediatric choice is still selected after leaving the tab
 * and coming back.
 */
package com.meltarix.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meltarix.pregnancy.models.Child;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Doc Says tab: the week list and the pediatric video list, the choice between them kept, and
 * a pediatric video page opened from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class DocSaysTest {
	private MainActivity main;

	@Before
	public void openDocSays() {
		Child child = new Child();
		Calendar due = Calendar.getInstance();
		// 12 * 7 + 3 puts the birth date 87 days ahead of today.
		due.add(Calendar.DAY_OF_YEAR, 12 * 7 + 3);
		child.setBirthDate(due);
		((BabyStepApp) RuntimeEnvironment.getApplication()).setCurrentChild(child);
		// The child is only made current and is not saved in the Database.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.navItem2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pregnancyListsFortyWeeksEachOpeningItsWeek() {
		// The week list is the container's first child: 40 rows, and row index 11 opens
		// WeekActivity titled Week 12.
		ViewGroup weeks = (ViewGroup) ((ViewGroup) main.findViewById(R.id.video_fragment_container)).getChildAt(0);
		assertEquals(40, weeks.getChildCount());
		assertEquals("Week 1", text(weeks.getChildAt(0), R.id.text));
		assertEquals("Week 40", text(weeks.getChildAt(39), R.id.text));

		weeks.getChildAt(11).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		WeekActivity week = Robolectric.buildActivity(WeekActivity.class, open).setup().get();
		assertEquals("Week 12", text(week.getWindow().getDecorView(), R.id.title));
	}

	@Test
	public void faqLeavesNoVideoListBehindAndBackShowsItAgain() {
		main.findViewById(R.id.faq).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The list lives in the Doc Says view, which the FAQ page replaces.
		assertNull(main.getFragmentManager().findFragmentById(R.id.video_fragment_container));
		main.findViewById(R.id.back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// pediatricList reads the container's first child, which is again the 40-row week list
		// because pediatrics was not chosen.
		assertEquals(40, pediatricList().getChildCount());
	}

	@Test
	public void pediatricsListsGroupsAndIsRemembered() {
		main.findViewById(R.id.pediatrics_videos_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Each group of R.array.video_groups gives a title and a container of rows and dividers.
		ViewGroup list = pediatricList();
		// Six children are three groups, each a title followed by its container, so index 2 is the
		// second group's title and index 3 holds its rows; child 2 of that container is the
		// Starting solid foods row.
		assertEquals(6, list.getChildCount());
		assertEquals("4 Months", ((TextView) list.getChildAt(2)).getText().toString());
		assertEquals("Starting solid foods", text(((ViewGroup) list.getChildAt(3)).getChildAt(2), R.id.video_title));

		// Leaving the tab and coming back shows the pediatric list again.
		main.findViewById(R.id.navItem1).performClick();
		main.findViewById(R.id.navItem2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.pediatrics_videos_button)).isChecked());
		assertEquals("Newborn", ((TextView) pediatricList().getChildAt(0)).getText().toString());
	}

	@Test
	public void pediatricVideoShowsPlaysAndShares() {
		main.findViewById(R.id.pediatrics_videos_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) pediatricList().getChildAt(3)).getChildAt(2).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		PediatricVideoActivity video = Robolectric.buildActivity(PediatricVideoActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View screen = video.getWindow().getDecorView();
		assertEquals("Starting solid foods", text(screen, R.id.nav_title));
		assertEquals("The signs that your baby is ready for a first spoonful of food.", text(screen, R.id.video_description));
		WebView player = (WebView) ((ViewGroup) video.findViewById(R.id.youtube_fragment_container)).getChildAt(0);
		assertEquals("https://www.youtube.com/embed/JlAnAfEkrAI", shadowOf(player).getLastLoadedUrl());

		video.findViewById(R.id.youtube_click_overlay).performClick();
		assertEquals("http://youtu.be/JlAnAfEkrAI", shadowOf(video).getNextStartedActivity().getDataString());

		video.findViewById(R.id.nav_button1).performClick();
		// The started activity is a chooser, and the actual send intent is its EXTRA_INTENT; the
		// text joins group, title, description and link.
		Intent send = shadowOf(video).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Your Child: 4 Months\nStarting solid foods\n\nThe signs that your baby is ready for a first spoonful"
				+ " of food.\n\nNurse Avery: http://youtu.be/JlAnAfEkrAI", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * The container's first child, whichever list is showing.
	 */
	private ViewGroup pediatricList() {
		return (ViewGroup) ((ViewGroup) main.findViewById(R.id.video_fragment_container)).getChildAt(0);
	}

	/**
	 * Reads the text of the TextView with that id inside view; a missing or non-text view fails
	 * the test with an exception.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
