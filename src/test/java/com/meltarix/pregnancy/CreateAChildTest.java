/*
 * Robolectric tests that walk the add-child wizard from the children list through the type step,
 * the date step and the done step, and then check how the list handles the wizard's result.
 * openWizard clicks the add row and builds the wizard from the intent the list started for a
 * result. It keeps that intent in the static request, so a test can later feed RESULT_OK back to
 * the list. Step changes run on the main looper, so idle runs after each one before views are
 * looked up. pick sets a date either through the dialog's OK button or by calling its listener
 * directly, which reaches dates the picker would not offer.
 */
package com.meltarix.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltarix.pregnancy.activities.ChildrenActivity;
import com.meltarix.pregnancy.activities.CreateAChildActivity;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.utils.CalendarUtils;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Adds a child from the children list through the three wizard steps.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateAChildTest {

	/**
	 * Runs what is queued on the main looper, such as the transaction that swaps in the next step.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Set by each openWizard call, so it holds the intent of the wizard opened most recently.
	 */
	static Intent request;

	/** Opens the wizard from the children list's add row and chooses the type. */
	static CreateAChildActivity openWizard(ChildrenActivity list, int typeId) {
		list.findViewById(R.id.addItem).performClick();
		Intent intent = request = shadowOf(list).getNextStartedActivityForResult().intent;
		CreateAChildActivity wizard = Robolectric.buildActivity(CreateAChildActivity.class, intent).setup().get();
		idle();
		wizard.findViewById(typeId).performClick();
		// Choosing a type is what makes Next visible on the first step.
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.next).getVisibility());
		wizard.findViewById(R.id.next).performClick();
		idle();
		return wizard;
	}

	/** Opens the date picker and sets the date as the user would, or hands the date on directly. */
	static void pick(Activity wizard, Calendar date, boolean throughPicker) {
		wizard.findViewById(R.id.date).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		int y = date.get(Calendar.YEAR), m = date.get(Calendar.MONTH), d = date.get(Calendar.DATE);
		if (throughPicker) {
			// Moves the picker as a user would; clicking OK then delivers the date to the wizard's
			// listener.
			dialog.updateDate(y, m, d);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else {
			// a date the picker's bounds would stop
			shadowOf(dialog).getOnDateSetListenerCallback().onDateSet(dialog.getDatePicker(), y, m, d);
			// The listener was called directly, so the dialog has to be closed by hand.
			dialog.dismiss();
		}
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void addsPregnancyFromLastPeriod() {
		ChildrenActivity list = Robolectric.buildActivity(ChildrenActivity.class).setup().get();
		CreateAChildActivity wizard = openWizard(list, R.id.pregnancy);

		// a past due date is refused with a toast
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DATE, -3);
		pick(wizard, past, false);
		assertEquals(wizard.getString(R.string.invalid_due_date), ShadowToast.getTextOfLatestToast());
		// After the refusal the field still shows today, so a rejected date leaves the starting
		// date in place.
		assertEquals(CalendarUtils.toDisplayString(Calendar.getInstance()), text(wizard, R.id.dateText));

		// the last period ten weeks and three days ago gives a due date 40 weeks on, in week 11
		wizard.findViewById(R.id.lastPeriod).performClick();
		Calendar period = Calendar.getInstance();
		// 73 days is 10 weeks and 3 days. The due date is 280 - 73 = 207 days from now, and the
		// row later shows the week11 picture.
		period.add(Calendar.DATE, -73);
		pick(wizard, period, true);
		// In last-period mode the field shows the period itself, not the due date derived from it.
		assertEquals(CalendarUtils.toDisplayString(period), text(wizard, R.id.dateText));
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.next).getVisibility());
		wizard.findViewById(R.id.next).performClick();
		idle();

		Calendar due = (Calendar) period.clone();
		// 40 weeks is 280 days after the period; the wizard's due date must equal this.
		due.add(Calendar.WEEK_OF_YEAR, 40);
		assertEquals(wizard.getString(R.string.your_due_date_is), text(wizard, R.id.title));
		assertEquals(CalendarUtils.toLongFullDisplayString(due), text(wizard, R.id.text));
		assertEquals("Done", text(wizard, R.id.next));
		wizard.findViewById(R.id.next).performClick();
		assertTrue(wizard.isFinishing());

		// the list takes the result and shows the new row
		shadowOf(list).receiveResult(request, Activity.RESULT_OK, null);
		List<Child> saved = new Database(list).getAllChildren();
		assertEquals(1, saved.size());
		Child child = saved.get(0);
		// The dates are compared as display strings, so the time of day inside each Calendar does
		// not matter.
		assertEquals(CalendarUtils.toDisplayString(due), CalendarUtils.toDisplayString(child.getBirthDate()));
		// Saving a new pregnancy also stores 18 tasks for it.
		assertEquals(18, new Database(list).getAllTasks(child).size());

		ViewGroup rows = (ViewGroup) list.findViewById(R.id.childrenList);
		// Two views: the leading view and the new child's row at index 1.
		assertEquals(2, rows.getChildCount());
		View row = rows.getChildAt(1);
		assertEquals("Baby", ((TextView) row.findViewById(R.id.baby_name)).getText().toString());
		assertEquals(CalendarUtils.toDisplayString(due), ((TextView) row.findViewById(R.id.due_date)).getText().toString());
		assertEquals(R.drawable.week11, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		// Once a child exists, the add row is hidden.
		assertEquals(View.GONE, list.findViewById(R.id.addItem).getVisibility());
	}

	@Test
	public void addsBornChildFromBirthday() {
		ChildrenActivity list = Robolectric.buildActivity(ChildrenActivity.class).setup().get();
		CreateAChildActivity wizard = openWizard(list, R.id.child);
		// Choosing a born child hides the type list on the date step and shows the birthday
		// prompt.
		assertEquals(View.GONE, wizard.findViewById(R.id.typeList).getVisibility());
		assertEquals(wizard.getString(R.string.enter_childs_birthday_to_track), text(wizard, R.id.text));

		// a birthday in the future is refused with its own toast
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.DATE, 2);
		pick(wizard, birthday, false);
		assertEquals(wizard.getString(R.string.invalid_child_birthday), ShadowToast.getTextOfLatestToast());

		// One year before the refused date, which is one year ago plus two days and so lies in the
		// past.
		birthday.add(Calendar.YEAR, -1);
		pick(wizard, birthday, true);
		wizard.findViewById(R.id.next).performClick();
		idle();
		assertEquals(wizard.getString(R.string.your_childs_birthday_is), text(wizard, R.id.title));
		assertEquals(CalendarUtils.toLongFullDisplayString(birthday), text(wizard, R.id.text));
		wizard.findViewById(R.id.next).performClick();

		shadowOf(list).receiveResult(request, Activity.RESULT_OK, null);
		View row = ((ViewGroup) list.findViewById(R.id.childrenList)).getChildAt(1);
		assertEquals(CalendarUtils.toDisplayString(birthday), ((TextView) row.findViewById(R.id.due_date)).getText().toString());
		// A born child's row shows the camera picture instead of a week image.
		assertEquals(R.drawable.camera, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void dateStepOffersNextOnceADateIsPicked() {
		ChildrenActivity list = Robolectric.buildActivity(ChildrenActivity.class).setup().get();
		CreateAChildActivity wizard = openWizard(list, R.id.pregnancy);
		// Next stays hidden on the date step until a date is picked, even when that date is today.
		assertEquals(View.GONE, wizard.findViewById(R.id.next).getVisibility());
		pick(wizard, Calendar.getInstance(), true);
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.next).getVisibility());

		// back from Done to the date already picked offers Next again
		wizard.findViewById(R.id.next).performClick();
		idle();
		wizard.getFragmentManager().popBackStackImmediate(); // Back, as the device's Activity.onBackPressed does
		// Returning to the date step restores Next with its own label, not Done.
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.next).getVisibility());
		assertEquals("Next", text(wizard, R.id.next));
	}

	@Test
	public void dueDateStepReachedAgainStillStartsAtToday() {
		ChildrenActivity list = Robolectric.buildActivity(ChildrenActivity.class).setup().get();
		CreateAChildActivity wizard = openWizard(list, R.id.pregnancy);
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, 30);
		pick(wizard, due, true);

		// Back to the type step and on again: the pick is shown, and an earlier due date is still allowed.
		wizard.getFragmentManager().popBackStackImmediate();
		wizard.findViewById(R.id.next).performClick();
		idle();
		assertEquals(CalendarUtils.toDisplayString(due), text(wizard, R.id.dateText));
		due.add(Calendar.DATE, -20);
		// This date is twenty days before the first pick and still ten days ahead, and it is
		// accepted. The earliest allowed due date is therefore today, not the previous pick.
		pick(wizard, due, true);
		assertEquals(CalendarUtils.toDisplayString(due), text(wizard, R.id.dateText));
	}

	@Test
	public void turnedOnTheLastStepTheWizardStartsAgain() {
		// Built without an intent, unlike openWizard, since only the wizard's own steps are
		// checked here.
		ActivityController<CreateAChildActivity> controller = Robolectric.buildActivity(CreateAChildActivity.class).setup();
		CreateAChildActivity wizard = controller.get();
		wizard.findViewById(R.id.pregnancy).performClick();
		wizard.findViewById(R.id.next).performClick();
		idle();
		pick(wizard, Calendar.getInstance(), true);
		wizard.findViewById(R.id.next).performClick();
		idle();

		// The type, date and done steps are all made again by the system.
		wizard = controller.recreate().get();
		idle();
		// isShown needs the option and every parent of it to be visible, so after recreate the
		// type step is the one on screen.
		assertTrue(wizard.findViewById(R.id.pregnancy).isShown());
	}
}
