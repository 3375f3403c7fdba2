/*
 * Tests the My Baby tab that MainActivity shows first by saving a child with a birth or due date
 * relative to now, making it the app's current child, and building MainActivity directly. With a
 * due date ahead, the screen shows the week image and a running countdown, takes a gender answer
 * and opens the week screen; with a past birth, it counts down to the next immunization, stores a
 * picked photo and opens pediatric videos. The fragment's timer is waited for in real time, then
 * the main looper is idled so its posted updates apply.
 */
package com.meltarix.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltarix.pregnancy.fragments.PediatricVideosFragment;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The My Baby tab as MainActivity opens it, for a pregnancy and for a born child.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBabyFragmentTest {

	/** A child saved in the database and made current, as ChildrenActivity does before MainActivity. */
	static Child currentChild(Calendar birth) {
		// The child is saved first so tests can reload it with getChild(child.getId()) and see
		// what the screen stored.
		Child child = new Child();
		child.setBirthDate(birth);
		new Database(RuntimeEnvironment.getApplication()).save(child);
		BabyStepApp.getInstance().setCurrentChild(child);
		return child;
	}

	static Calendar fromNow(int field, int amount) {
		// Offsets from the current moment keep the expected weeks and days the same whatever day
		// the test runs.
		Calendar c = Calendar.getInstance();
		c.add(field, amount);
		return c;
	}

	static MainActivity mainActivity() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Lets the fragment's timer post its next tick and runs it on the main thread. */
	static String tick(Activity main) throws InterruptedException {
		// Polls up to 40 times at 50 ms, about two seconds in all, until the weeks field is
		// filled, then returns the time text so a later reading can show the clock moved.
		for (int i = 0; i < 40 && ((TextView) main.findViewById(R.id.weeks)).getText().length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((TextView) main.findViewById(R.id.time)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pregnancyShowsWeekCountdownGenderPromptAndOpensWeek() throws Exception {
		// Due 12 weeks and 3 days ahead plus 5 hours; the extra hours keep the remaining time
		// above 12 weeks 3 days, so the counts read 12 and 3, and the screen is expected to show
		// week 28.
		Calendar due = fromNow(Calendar.DAY_OF_YEAR, 12 * 7 + 3);
		due.add(Calendar.HOUR_OF_DAY, 5);
		Child child = currentChild(due);
		MainActivity main = mainActivity();

		assertEquals("Week 28 Video", text(main, R.id.weekText));
		assertEquals(R.drawable.week28, shadowOf(((ImageView) main.findViewById(R.id.weekImage)).getDrawable()).getCreatedFromResId());
		String first = tick(main);
		assertEquals("12", text(main, R.id.weeks));
		assertEquals("3", text(main, R.id.days));
		// A 1.5 second sleep lets at least one more tick fire, so the time text must differ from
		// the first reading.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(first, text(main, R.id.time));

		// The gender prompt slides out, so a second of looper time passes before its choices are
		// checked and clicked.
		main.findViewById(R.id.yes).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertTrue(main.findViewById(R.id.genderSetLayout).isShown());
		main.findViewById(R.id.girl).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(Child.Gender.Female, new Database(main).getChild(child.getId()).getGender());

		// During pregnancy the week panel starts WeekActivity, whose title is checked on an
		// instance built from that intent.
		main.findViewById(R.id.weekLayout).performClick();
		Intent week = shadowOf(main).getNextStartedActivity();
		assertEquals(WeekActivity.class.getName(), week.getComponent().getClassName());
		WeekActivity weekActivity = Robolectric.buildActivity(WeekActivity.class, week).setup().get();
		assertEquals("Week 28", text(weekActivity, R.id.title));
	}

	@Test
	public void bornChildPicksPhotoCountsToNextImmunizationAndOpensPediatricVideos() throws Exception {
		// Born two months ago less ten days, plus two hours; the next immunization is then
		// expected 1 week and 3 days away.
		Calendar birth = fromNow(Calendar.MONTH, -2);
		birth.add(Calendar.DAY_OF_YEAR, 10);
		birth.add(Calendar.HOUR_OF_DAY, 2);
		Child child = currentChild(birth);
		// The photos folder is prepared before the screen opens, since the stored photo's file is
		// expected under PHOTOS_PATH.
		StaticMethods.initializePhotosDir(RuntimeEnvironment.getApplication());
		MainActivity main = mainActivity();

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.UntilNextImmunization), text(main, R.id.until_event_label));
		tick(main);
		assertEquals("1", text(main, R.id.weeks));
		assertEquals("3", text(main, R.id.days));

		// For a born child, tapping the image starts an ACTION_PICK request for a result instead
		// of opening a week.
		main.findViewById(R.id.weekImage).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		// A 30 by 20 PNG written to the cache is returned as the picked image; its width of 30
		// lets the test confirm the shown bitmap is this image.
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(picked);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// A photo id other than -1 shows the child now refers to a stored photo row.
		int photoId = new Database(main).getChild(child.getId()).getPhoto();
		assertNotEquals(-1, photoId);
		assertTrue(new Database(main).getPhoto(photoId).getFile().getPath().startsWith(StaticMethods.PHOTOS_PATH));
		Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.weekImage)).getDrawable()).getBitmap();
		assertEquals(30, shown.getWidth());

		// For a born child, the week panel swaps in a fragment whose child fragment manager holds
		// PediatricVideosFragment, hence the nested lookup.
		main.findViewById(R.id.weekLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.fragmentFrame).getChildFragmentManager()
				.findFragmentById(R.id.video_fragment_container) instanceof PediatricVideosFragment);
	}
}
