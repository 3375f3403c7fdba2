/*
 * Robolectric tests that drive the diary tab of MainActivity through its journal, recordings and
 * photos pages, answering each started screen or outside app the way it would answer on a device.
 * openDiary saves a child whose birth date is 100 days ahead, makes it the app's current child,
 * builds MainActivity and opens the diary nav item. The helpers find a page among the activity's
 * fragments, read a page's row texts, press a row long enough to open its menu, and replay the
 * start-and-result round trip. Steps share state only through the Database, the app's current
 * child and the main looper, which each acting helper idles so posted work finishes before the
 * assertions.
 */
package com.meltarix.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltarix.pregnancy.activities.ChildrenActivity;
import com.meltarix.pregnancy.fragments.JournalFragment;
import com.meltarix.pregnancy.fragments.PhotosFragment;
import com.meltarix.pregnancy.fragments.RecordingsFragment;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Media;
import com.meltarix.pregnancy.models.Note;
import com.meltarix.pregnancy.models.Photo;
import com.meltarix.pregnancy.utils.CalendarUtils;
import com.meltarix.pregnancy.views.PhotoView;
import com.meltarix.pregnancy.views.TabViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The diary tab's three pages, run as the user runs them from MainActivity's add button.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	/**
	 * The child saved in openDiary; tests read the Database by it, and one test changes and saves
	 * it again.
	 */
	private Child child;
	/**
	 * Kept so typeAndSave can pause, stop, restart and resume MainActivity around an editor, and
	 * so a test can recreate the activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/**
	 * The child is saved before it is made current and before MainActivity is built, so it is
	 * already stored when the activity sets up; the final idle lets the diary tab's fragment work
	 * finish before any test looks for its pages.
	 */
	@Before
	public void openDiary() {
		child = new Child();
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, 100);
		child.setBirthDate(due);
		new Database(RuntimeEnvironment.getApplication()).save(child);
		((BabyStepApp) RuntimeEnvironment.getApplication()).setCurrentChild(child);

		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.navItem5).performClick();
		idle();
	}

	/**
	 * Runs the messages already queued on the main looper without moving the clock, so fragment
	 * transactions and posted UI work complete; work posted with a delay stays queued.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds a finger on the row past the long-press time, then lifts it, as a user does. */
	public static void longPress(View row) {
		// Both events share the down time. The up event is stamped after the looper has advanced
		// one second, longer than the platform's long-press timeout, so the view's long-click
		// check runs between the two events.
		long down = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		// Lets the menu or dialog that the long click posts appear before the caller looks for it.
		idle();
	}

	/**
	 * Returns the first attached fragment of the requested class; if the diary has not created
	 * that page, the test fails with an AssertionError naming the class.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Fragment> T page(Class<T> type) {
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/** The texts of the rows after the add row. */
	private static List<String> rows(Fragment page) {
		ViewGroup list = (ViewGroup) page.getView().findViewById(R.id.list);
		List<String> texts = new ArrayList<String>();
		// Starts at 1 because child 0 is the add row, so an empty page gives an empty list; each
		// row's text is read from its baby_name view.
		for (int i = 1; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(R.id.baby_name)).getText().toString());
		}
		return texts;
	}

	/** Runs the journal screen the intent starts, types the text and saves; hands the result back. */
	private void typeAndSave(Class<? extends Activity> screen, String text) {
		// Takes the intent that the last click started and removes it from the shadow's queue, so
		// later checks see only newer starts.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// MainActivity stops while the editor runs and resumes after the result, as on a device.
		controller.pause().stop();
		// The editor is built from the same intent MainActivity started, so it gets whatever
		// extras that intent carries.
		Activity editor = Robolectric.buildActivity(screen, intent).setup().get();
		((EditText) editor.findViewById(R.id.journalText)).setText(text);
		editor.findViewById(R.id.save).performClick();
		// Save must finish the editor; its result code and data are then handed to MainActivity
		// through receiveResult before the restart and resume.
		assertTrue(editor.isFinishing());
		shadowOf(main).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		controller.restart().resume();
		idle();
	}

	@Test
	public void journalAddEditDelete() {
		main.findViewById(R.id.action).performClick();
		typeAndSave(JournalCreateActivity.class, "First kick");
		main.findViewById(R.id.action).performClick();
		typeAndSave(JournalCreateActivity.class, "Hiccups");
		assertEquals(List.of("First kick", "Hiccups"), rows(page(JournalFragment.class)));

		ViewGroup list = (ViewGroup) page(JournalFragment.class).getView().findViewById(R.id.list);
		// Child 1 is the first entry, "First kick", because child 0 is the add row.
		list.getChildAt(1).performClick();
		typeAndSave(JournalReadActivity.class, "Second kick");
		assertEquals(List.of("Second kick", "Hiccups"), rows(page(JournalFragment.class)));
		// The edit updates the stored note in place: there are still two notes, and the first now
		// holds the new text.
		ArrayList<Note> notes = new Database(main).getAllNotes(child);
		assertEquals(2, notes.size());
		assertEquals("Second kick", notes.get(0).getText());

		// The long press opens the menu alone; lifting the finger opens no entry.
		longPress(list.getChildAt(1));
		assertNull(shadowOf(main).getNextStartedActivity());
		// Item 1 of the long-press menu removes the entry: afterwards both the row and its stored
		// note are gone.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals(List.of("Hiccups"), rows(page(JournalFragment.class)));
		assertEquals(1, new Database(main).getAllNotes(child).size());
	}

	@Test
	public void journalReadWithoutEntryCloses() {
		// Built with no intent extras, the read screen has no entry to load, so during setup it
		// must show the failure toast and finish.
		Activity read = Robolectric.buildActivity(JournalReadActivity.class).setup().get();
		assertTrue(read.isFinishing());
		assertEquals("Failed to load journal entry", ShadowToast.getTextOfLatestToast());
	}

	/** Swipes to the page, presses add and checks the outside app the intent asks for. */
	private Intent addOn(int position, String action) {
		((TabViewPager) main.findViewById(R.id.tabViewPager1)).setCurrentItem(position);
		idle();
		main.findViewById(R.id.action).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		return intent;
	}

	@Test
	public void recordingSavedPlayedDeleted() throws Exception {
		// a device's own mime table knows 3gp; Robolectric's starts empty
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("3gp", "video/3gpp");
		File recorded = new File(main.getFilesDir(), "rec1.3gp");
		recorded.createNewFile();

		Intent request = addOn(1, MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		// The recorder answers with a file URI, and MainActivity stores a Media record for it
		// under the current child.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
		idle();

		ArrayList<Media> saved = new Database(main).getAllMedia(child);
		assertEquals(1, saved.size());
		assertEquals(recorded, saved.get(0).getFile());
		ViewGroup list = (ViewGroup) page(RecordingsFragment.class).getView().findViewById(R.id.list);
		assertEquals(List.of("Recording"), rows(page(RecordingsFragment.class)));
		// The row's second text is the creation date of the stored Media, formatted by
		// CalendarUtils.toDisplayString.
		assertEquals(CalendarUtils.toDisplayString(saved.get(0).getCreated()),
				((TextView) list.getChildAt(1).findViewById(R.id.due_date)).getText().toString());

		// A tap starts a viewer with ACTION_VIEW and the file URI; the asserted type is audio/3gp,
		// not the video/3gpp the mime table was given.
		list.getChildAt(1).performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(recorded), play.getData());
		assertEquals("audio/3gp", play.getType());

		// The same long-press menu as the journal page; item 1 removes the row and the Media
		// record.
		longPress(list.getChildAt(1));
		assertNull(shadowOf(main).getNextStartedActivity());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals(List.of(), rows(page(RecordingsFragment.class)));
		assertEquals(0, new Database(main).getAllMedia(child).size());
	}

	@Test
	public void recordingOfAnUnknownTypeIsSavedAndOneWithNoFileIsNot() {
		Intent request = addOn(1, MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://remote.audio/1")));
		File recorded = new File(main.getFilesDir(), "rec1");
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
		idle();
		assertEquals(List.of("Recording"), rows(page(RecordingsFragment.class)));
		assertEquals(recorded, new Database(main).getAllMedia(child).get(0).getFile());
	}

	@Test
	public void photoCopiedShownDeleted() throws Exception {
		StaticMethods.initializePhotosDir(main); // as the splash screen does
		// An 8 by 8 PNG in the cache directory is the picked image; it sits outside the photos
		// directory, so the stored copy can be told apart from it.
		File picked = new File(main.getCacheDir(), "bump.png");
		FileOutputStream out = new FileOutputStream(picked);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Intent request = addOn(2, Intent.ACTION_PICK);
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		idle();

		// One Photo is stored, and its file is a copy inside StaticMethods.PHOTOS_PATH rather than
		// the picked file.
		ArrayList<Photo> saved = new Database(main).getAllPhotos(child);
		assertEquals(1, saved.size());
		File copy = saved.get(0).getFile();
		assertEquals(StaticMethods.PHOTOS_PATH, copy.getParent());
		assertTrue(copy.exists());
		GridView grid = (GridView) page(PhotosFragment.class).getView().findViewById(R.id.grid);
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(grid.getChildAt(0).findViewById(R.id.image) instanceof PhotoView);

		// Calls the grid's long-click listener directly for position 0; the positive button of the
		// confirmation dialog carries out the delete.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, new Database(main).getAllPhotos(child).size());
		// Deleting removes the record and the copy but keeps the picked file, and the page's
		// addItem view is visible after the delete.
		assertFalse(copy.exists());
		assertTrue(picked.exists());
		assertEquals(View.VISIBLE, page(PhotosFragment.class).getView().findViewById(R.id.addItem).getVisibility());
	}

	@Test
	public void deletingTheChildsOwnPictureLeavesItNone() throws Exception {
		// A born child whose picture was set on My Baby, which keeps it with the child's photos.
		StaticMethods.initializePhotosDir(main);
		// A birth date of today makes the child born, unlike the 100-day date from openDiary.
		child.setBirthDate(Calendar.getInstance());
		Photo picture = new Photo();
		// The file is not written; the test checks only records and views.
		picture.setFile(new File(main.getCacheDir(), "face.png"));
		picture.setChild(child);
		// The id returned by saving the Photo is cast to int and set as the child's photo, and the
		// child is saved again so the Database holds the link.
		child.setPhoto((int) new Database(main).save(picture));
		new Database(main).save(child);

		((TabViewPager) main.findViewById(R.id.tabViewPager1)).setCurrentItem(2);
		idle();
		GridView grid = (GridView) page(PhotosFragment.class).getView().findViewById(R.id.grid);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After the delete, a new ChildrenActivity shows the camera drawable in the child's row,
		// so the child has no picture left.
		ChildrenActivity list = Robolectric.buildActivity(ChildrenActivity.class).setup().get();
		View row = ((ViewGroup) list.findViewById(R.id.childrenList)).getChildAt(1);
		assertEquals(R.drawable.camera, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void remotePhotoShowsMessage() {
		Intent request = addOn(2, Intent.ACTION_PICK);
		shadowOf(main).receiveResult(request, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://remote.photos/1")));
		idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.RemoteImageUnsupported), shadowOf(dialog).getMessage().toString());
		assertEquals(0, new Database(main).getAllPhotos(child).size());

		// Turned with all three pages built, the app comes back with the message still shown.
		((TabViewPager) main.findViewById(R.id.tabViewPager1)).setCurrentItem(1);
		idle();
		// recreate destroys MainActivity and builds it again; the latest dialog must be showing
		// again with the same message.
		controller.recreate();
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.RemoteImageUnsupported), shadowOf(dialog).getMessage().toString());
	}
}
