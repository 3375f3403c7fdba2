/*
 * Robolectric tests that store children directly in the database, build ChildrenActivity over
 * them, and then drive its share button and the long-press menu of its rows. The helpers store a
 * child due a given number of days from now, find a row in the childrenList container, read a
 * row's name, and long-press a row before clicking an entry in the latest alert dialog. The second
 * test carries one activity through view, choose-a-name and delete, so each of its steps depends
 * on the outcome of the one before.
 */
package com.meltarix.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltarix.pregnancy.activities.ChildrenActivity;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.utils.CalendarUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sharing from the children list and the long-press menu of a child's row.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildrenActivityTest {

	static Child store(int daysToBirth) {
		Child child = new Child();
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.DATE, daysToBirth);
		child.setBirthDate(birth);
		new Database(RuntimeEnvironment.getApplication()).save(child);
		return child;
	}

	static View row(Activity list, int index) {
		// The container holds one extra view before the children's rows; with one child left it
		// has two views, as the delete step checks. So index 0 maps to view 1.
		return ((ViewGroup) list.findViewById(R.id.childrenList)).getChildAt(index + 1);
	}

	static String name(View row) {
		return ((TextView) row.findViewById(R.id.baby_name)).getText().toString();
	}

	/** Long-presses a row and picks an entry of its menu. */
	static void longPress(Activity list, int index, int item) {
		row(list, index).performLongClick();
		// The item is the menu position: 0 views the child, 1 chooses a name and 2 deletes, as the
		// second test uses them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void shareSendsEachDueDate() {
		Child first = store(100);
		Child second = store(200);
		ChildrenActivity list = Robolectric.buildActivity(ChildrenActivity.class).setup().get();

		list.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(list).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is a heading line followed by one "Due Date: <date> <name>" line per
		// stored child, in the order they were stored. An unnamed child shows as Baby.
		assertEquals("This is when I am expecting!"
				+ "\nDue Date: " + CalendarUtils.toDisplayString(first.getBirthDate()) + " Baby"
				+ "\nDue Date: " + CalendarUtils.toDisplayString(second.getBirthDate()) + " Baby",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void longPressViewsNamesAndDeletes() {
		Child kept = store(100);
		store(200);
		ChildrenActivity list = Robolectric.buildActivity(ChildrenActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(list);

		// View Child opens the main screen for that child
		longPress(list, 0, 0);
		Intent main = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Viewing a child also makes it the application's current child.
		assertEquals(kept.getId(), ((BabyStepApp) list.getApplication()).getCurrentChild().getId());

		// Choose a name: the picked name comes back and is stored and shown
		longPress(list, 0, 1);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		assertEquals(ChooseANameActivity.REQUEST_CODE, request.requestCode);
		// The chooser is built from the same intent the list sent, and its first row is clicked.
		// receiveResult then hands the chooser's result code and intent back to the list.
		ChooseANameActivity chooser = Robolectric.buildActivity(ChooseANameActivity.class, request.intent).setup().get();
		ListView names = (ListView) chooser.findViewById(R.id.list);
		assertTrue(names.getCount() > 0);
		names.performItemClick(null, 0, 0);
		assertTrue(chooser.isFinishing());
		Intent result = shadowOf(chooser).getResultIntent();
		String picked = result.getStringExtra("name");
		assertNotNull(picked);
		shadow.receiveResult(request.intent, shadowOf(chooser).getResultCode(), result);
		assertEquals(picked, name(row(list, 0)));
		assertEquals(picked, new Database(list).getChild(kept.getId()).getName());
		// Only the long-pressed child is renamed; the other row keeps the default name.
		assertEquals("Baby", name(row(list, 1)));

		// Delete removes the row and the stored child
		longPress(list, 0, 2);
		// Two views remain: the extra leading view and the one child left.
		assertEquals(2, ((ViewGroup) list.findViewById(R.id.childrenList)).getChildCount());
		assertEquals("Baby", name(row(list, 0)));
		assertEquals(null, new Database(list).getChild(kept.getId()));
		assertEquals(1, new Database(list).getAllChildren().size());
	}
}
