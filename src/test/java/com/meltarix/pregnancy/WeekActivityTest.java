/*
 * Runs WeekActivity under Robolectric for one week, opened with the "week" extra 11 and expected
 * to read "Week 12", and checks its title and picture, the picture again after recreation, the
 * three text tabs against the WeekStrings arrays at index 11, the share chooser and the video
 * player. The single test is one ordered walk, and each step idles the main looper so that posted
 * work has run before anything is read. shownText gets the current tab's text through TabAdapter's
 * fragment for that page.
 */
package com.meltarix.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltarix.pregnancy.adapters.TabAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A week page as the Doc Says row "Week 12" opens it (extra 11): picture, video, text tabs, share
 * and play.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekActivityTest {

	@Test
	public void weekShowsPictureTabsSharesAndPlaysItsVideo() {
		// The extra is zero-based: 11 picks index 11 of every WeekStrings array, while the title
		// shows one higher.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), WeekActivity.class).putExtra("week", 11);
		ActivityController<WeekActivity> controller = Robolectric.buildActivity(WeekActivity.class, open).setup();
		WeekActivity week = controller.get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Week 12", ((TextView) week.findViewById(R.id.title)).getText().toString());
		ImageView picture = (ImageView) week.findViewById(R.id.image);
		// The drawable's shadow remembers the resource it was made from, so this proves the
		// picture is week12 and not just any image.
		assertEquals(R.drawable.week12, shadowOf(picture.getDrawable()).getCreatedFromResId());
		// Turned, the week shows its picture again.
		week = controller.recreate().get();
		// A recreated activity is a new instance, so get() is called again and the old views are
		// no longer used.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.week12, shadowOf(((ImageView) week.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

		ViewPager pager = (ViewPager) week.findViewById(R.id.tabViewPager1);
		assertEquals(WeekStrings.YourBaby[11], shownText(pager));
		pager.setCurrentItem(1);
		assertEquals(WeekStrings.YourBody[11], shownText(pager));
		pager.setCurrentItem(2);
		assertEquals(WeekStrings.HealthyTips[11], shownText(pager));

		week.findViewById(R.id.share).performClick();
		// The started activity is a chooser, and the share intent itself rides in its
		// EXTRA_INTENT.
		Intent send = shadowOf(week).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		// The text joins the title, the tip at index 11 and a youtu.be link built from the same
		// YouTube id that the embedded player loads.
		assertEquals("Week 12\nHealthy Tip: " + WeekStrings.HealthyTips[11] + "\n\nNurse Avery: http://youtu.be/"
				+ WeekStrings.YouTube[11], send.getStringExtra(Intent.EXTRA_TEXT));
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		// The play icon swaps the picture for the embedded video; a tap on the video opens its link.
		week.findViewById(R.id.video_picture).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView video = (WebView) ((ViewGroup) week.findViewById(R.id.fragmentFrame)).getChildAt(0);
		assertEquals("https://www.youtube.com/embed/" + WeekStrings.YouTube[11], shadowOf(video).getLastLoadedUrl());
		week.findViewById(R.id.startVideo).performClick();
		// getNextStartedActivity hands out each started intent once; the share chooser was taken
		// above, so this one is the view intent from startVideo.
		assertEquals("http://youtu.be/" + WeekStrings.YouTube[11], shadowOf(week).getNextStartedActivity().getDataString());
	}

	/**
	 * Idles first so that the fragment for the page just chosen exists before TabAdapter is asked
	 * for it and its R.id.text is read.
	 */
	private static String shownText(ViewPager pager) {
		shadowOf(Looper.getMainLooper()).idle();
		TabAdapter tabs = (TabAdapter) pager.getAdapter();
		return ((TextView) tabs.getFragment(pager.getCurrentItem()).getView().findViewById(R.id.text)).getText().toString();
	}
}
