/*
 * Drives MainActivity the way a user reaches it: a stored pregnancy is opened by tapping its row
 * in the children list, and the intent that tap started builds the main screen. Helpers read the
 * title and the fragment in the content frame, tap bottom tabs and idle the main looper, and check
 * the highlight backgrounds. The tests go through tab switching and gender colouring, the add
 * menu's started intents and the back key, renaming the baby through a result round trip, and
 * storing a recording returned from the menu.
 */
package com.meltarix.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltarix.pregnancy.activities.ChildrenActivity;
import com.meltarix.pregnancy.fragments.DiaryFragment;
import com.meltarix.pregnancy.fragments.DocSaysFragment;
import com.meltarix.pregnancy.fragments.MyBabyFragment;
import com.meltarix.pregnancy.fragments.NamesFragment;
import com.meltarix.pregnancy.fragments.ToolsFragment;
import com.meltarix.pregnancy.fragments.WebViewFragment;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Media;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The main screen of a child opened from the children list: tabs, add menu, back and baby name.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Parallel arrays indexed by tab position 0 to 4: NAV holds the tab buttons, HIGHLIGHT the
	 * views whose background marks the selected tab.
	 */
	static final int[] NAV = {R.id.navItem1, R.id.navItem2, R.id.navItem3, R.id.navItem4, R.id.navItem5};
	static final int[] HIGHLIGHT = {R.id.navItemHighlight1, R.id.navItemHighlight2, R.id.navItemHighlight3,
			R.id.navItemHighlight4, R.id.navItemHighlight5};

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores a pregnancy, then opens it by tapping its row in the children list. */
	static MainActivity open() {
		// ChildrenActivityTest's helpers store the child and find its row; the child opened from
		// row 0 is the one later read back as getAllChildren().get(0).
		ChildrenActivityTest.store(100);
		ChildrenActivity list = Robolectric.buildActivity(ChildrenActivity.class).setup().get();
		ChildrenActivityTest.row(list, 0).performClick();
		// MainActivity is built from the intent the row click started, so it gets whatever extras
		// the list sets; idling afterwards lets the first fragment transaction commit before
		// callers inspect the content frame.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		idle();
		return main;
	}

	static String title(Activity main) {
		return ((TextView) main.findViewById(R.id.title)).getText().toString();
	}

	static Object content(Activity main) {
		return main.getFragmentManager().findFragmentById(R.id.fragmentFrame);
	}

	/** Checks that only the given tab is highlighted, with the given drawable. */
	static void assertHighlight(Activity main, int tab, int drawable) {
		// Every highlight view is checked: the selected one must have been created from the given
		// drawable resource, and each other one must have no background at all.
		for (int i = 0; i < HIGHLIGHT.length; i++) {
			Drawable bg = main.findViewById(HIGHLIGHT[i]).getBackground();
			if (i == tab) {
				assertEquals(drawable, shadowOf(bg).getCreatedFromResId());
			} else {
				assertNull(bg);
			}
		}
	}

	static void tab(Activity main, int tab) {
		main.findViewById(NAV[tab]).performClick();
		idle();
	}

	/** Taps a view that slides out before acting, and lets its animation end. */
	static void tapAnimated(Activity main, int id) {
		// One second of looper time covers the slide-out animation, so the click's action has run
		// before the next step.
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	@Test
	public void tabsSwitchContentTitleAndHighlight() {
		MainActivity main = open();
		assertTrue(content(main) instanceof MyBabyFragment);
		assertEquals("Baby", title(main));
		assertHighlight(main, 2, R.drawable.action_tab_selected_bg);

		// Each row holds tab index, expected fragment class and title; ending on index 2 returns
		// to the starting tab, so the gender steps below run on the My Baby content.
		Object[][] tabs = {{0, ToolsFragment.class, "Tools"}, {1, DocSaysFragment.class, "Doc Says"},
				{3, WebViewFragment.class, "Community"}, {4, DiaryFragment.class, "Diary"}, {2, MyBabyFragment.class, "Baby"}};
		for (Object[] t : tabs) {
			tab(main, (Integer) t[0]);
			assertEquals(t[1], content(main).getClass());
			assertEquals(t[2], title(main));
			assertHighlight(main, (Integer) t[0], R.drawable.action_tab_selected_bg);
		}

		// setting the gender to girl repaints the highlight, now and on later tabs
		tapAnimated(main, R.id.yes);
		tapAnimated(main, R.id.girl);
		// A new Database reads the gender back, proving the choice was persisted and not only
		// drawn.
		assertEquals(Child.Gender.Female, new Database(main).getAllChildren().get(0).getGender());
		assertHighlight(main, 2, R.drawable.action_tab_selected_bg_girl);
		tab(main, 0);
		assertHighlight(main, 0, R.drawable.action_tab_selected_bg_girl);
	}

	@Test
	public void addMenuOpensEachScreenAndBackStepsOut() {
		MainActivity main = open();
		ShadowActivity shadow = shadowOf(main);
		// the diary offers its own add action; the community tab after it offers none
		tab(main, 4);
		tab(main, 3);
		// The add menu is opened from the community tab, the tab that offers no action of its own.
		main.findViewById(R.id.action).performClick();
		View menu = main.findViewById(R.id.menu_wrapper);
		assertEquals(View.VISIBLE, menu.getVisibility());

		// Each entry pairs a menu item with either the activity class it must start or, for the
		// recording and photo pickers, the intent action it must use.
		Object[][] entries = {{R.id.checklist_new, TaskCreateActivity.class}, {R.id.journal_new, JournalCreateActivity.class},
				{R.id.recording_new, MediaStore.Audio.Media.RECORD_SOUND_ACTION}, {R.id.question_new, QuestionCreateActivity.class},
				{R.id.photo_new, Intent.ACTION_PICK}, {R.id.set_baby_name, SetBabyNameActivity.class}};
		for (Object[] e : entries) {
			main.findViewById((Integer) e[0]).performClick();
			Intent started = shadow.getNextStartedActivityForResult().intent;
			// Class entries compare by component class name, the others by intent action; each
			// click must start for a result, since getNextStartedActivityForResult consumes one
			// request per entry.
			Object expected = e[1] instanceof Class ? ((Class<?>) e[1]).getName() : e[1];
			assertEquals(expected, e[1] instanceof Class ? started.getComponent().getClassName() : started.getAction());
		}

		// Back closes the menu, then pops the tool opened from Tools, then leaves
		main.findViewById(R.id.back).performClick();
		tab(main, 0);
		// Opening a tool from the Tools tab pushes it onto the back stack, giving back a fragment
		// to pop before it finishes the activity.
		main.findViewById(R.id.tool_baby_names).performClick();
		idle();
		assertTrue(content(main) instanceof NamesFragment);
		main.findViewById(R.id.action).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// With the menu open, back only hides the menu and leaves the fragment in place.
		main.findViewById(R.id.back).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertTrue(content(main) instanceof NamesFragment);
		main.findViewById(R.id.back).performClick();
		idle();
		assertTrue(content(main) instanceof ToolsFragment);
		assertTrue(!main.isFinishing());
		// At the root fragment with no menu open, back finishes the activity.
		main.findViewById(R.id.back).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void settingBabyNameRetitles() {
		MainActivity main = open();
		main.findViewById(R.id.action).performClick();
		main.findViewById(R.id.set_baby_name).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		SetBabyNameActivity naming = Robolectric.buildActivity(SetBabyNameActivity.class, request.intent).setup().get();
		((EditText) naming.findViewById(R.id.babyNameText)).setText(" Ada ");
		naming.findViewById(R.id.save).performClick();
		assertTrue(naming.isFinishing());

		// Hands the naming screen's result code and data back to MainActivity as the system would,
		// which drives its result handling for the same request intent.
		shadowOf(main).receiveResult(request.intent, shadowOf(naming).getResultCode(), shadowOf(naming).getResultIntent());
		assertEquals("Ada", title(main));
		assertEquals("Ada", new Database(main).getAllChildren().get(0).getName());
	}

	@Test
	public void recordingFromTheMenuIsSavedWhateverItsType() {
		MainActivity main = open();
		main.findViewById(R.id.action).performClick();
		main.findViewById(R.id.recording_new).performClick();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;

		// a recording with no local file stores nothing; one with no known type is stored
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://remote.audio/1")));
		// The file need not exist; only its URI is returned, and the stored Media must point at
		// this same File.
		File recorded = new File(main.getFilesDir(), "rec1");
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
		// Media are read for the app's current child, the one set when the row was opened; a count
		// of one shows the remote content URI added nothing.
		List<Media> saved = new Database(main).getAllMedia(((BabyStepApp) main.getApplication()).getCurrentChild());
		assertEquals(1, saved.size());
		assertEquals(recorded, saved.get(0).getFile());
	}
}
