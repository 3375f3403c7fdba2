/*
 * Checks the child rules that CreateAChildActivity, the Database round trip, CalendarUtils and
 * MainActivity's countdown rest on. dateStep opens the wizard on a date type and moves to its date
 * step, and pick sets and confirms the DatePickerDialog. birth then compares the child's birth
 * date with a start day plus an offset. The tests cover gender storage, time-of-day storage, the
 * parsing of bad strings, and a countdown for a child past the last immunization group.
 */
package com.meltarix.pregnancy.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.meltarix.pregnancy.BabyStepApp;
import com.meltarix.pregnancy.MainActivity;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.activities.CreateAChildActivity;
import com.meltarix.pregnancy.utils.CalendarUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The date, gender and schedule rules that adding a child, the list and the countdown rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

	/**
	 * A type button followed by Next brings the wizard to its date step; idling runs that change
	 * before the caller reads R.id.dateText.
	 */
	private static CreateAChildActivity dateStep(int typeId) {
		CreateAChildActivity wizard = Robolectric.buildActivity(CreateAChildActivity.class).setup().get();
		wizard.findViewById(typeId).performClick();
		wizard.findViewById(R.id.next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return wizard;
	}

	private static void pick(CreateAChildActivity wizard, Calendar date) {
		wizard.findViewById(R.id.date).performClick();
		// The latest dialog is the picker that the date field has just opened.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, as DatePickerDialog expects, so the fields pass straight
		// through.
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Both sides go through toDisplayString, so only the calendar day is compared and the time of
	 * day is ignored. The returned string lets a caller compare it with the date field.
	 */
	private static String birth(CreateAChildActivity wizard, Calendar from, int days) {
		Calendar day = (Calendar) from.clone();
		day.add(Calendar.DATE, days);
		assertEquals(CalendarUtils.toDisplayString(day), CalendarUtils.toDisplayString(wizard.getChild().getBirthDate()));
		return CalendarUtils.toDisplayString(day);
	}

	@Test
	public void eachDateTypeGivesTheBirthDateAndTodayPassesBothChecks() {
		CreateAChildActivity wizard = dateStep(R.id.pregnancy);
		// The step's own today, so a midnight during the test moves nothing.
		Calendar today = CalendarUtils.fromDisplayString(text(wizard, R.id.dateText));
		// Today is no past due date: no refusal toast.
		pick(wizard, today);
		// The toast count covers the whole test, so zero means that no pick so far was refused.
		assertEquals(0, ShadowToast.shownToastCount());
		birth(wizard, today, 0);

		// Conception is 38 weeks (266 days) before the due date.
		wizard.findViewById(R.id.conceived).performClick();
		// Cloned because add changes the Calendar in place, and today is still needed below.
		Calendar conceived = (Calendar) today.clone();
		conceived.add(Calendar.DATE, -100);
		pick(wizard, conceived);
		// A conception date 100 days ago gives a birth date 266 − 100 = 166 days from today.
		birth(wizard, conceived, 266);
		// A type chosen after the pick applies to it: a last period is 40 weeks (280 days) before.
		wizard.findViewById(R.id.lastPeriod).performClick();
		// The same pick 100 days ago now gives 280 − 100 = 180 days from today.
		birth(wizard, conceived, 280);

		// Back on "due date" the past pick no longer holds: date and birth date return to the clock's today.
		wizard.findViewById(R.id.dueDate).performClick();
		// The expectation uses the clock, not the step's today, because switching back resets the
		// date to the current day.
		assertEquals(birth(wizard, Calendar.getInstance(), 0), text(wizard, R.id.dateText));

		// Nor is today a future birthday.
		CreateAChildActivity born = dateStep(R.id.child);
		// The second wizard's date field also starts on today, and picking it must raise no toast.
		pick(born, CalendarUtils.fromDisplayString(text(born, R.id.dateText)));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void genderIsStoredAndDecidesThePromptAndTheName() {
		Database db = new Database(RuntimeEnvironment.getApplication());
		// One pass per gender; names[i] is the name expected for genders[i].
		Child.Gender[] genders = {Child.Gender.Male, Child.Gender.Female, Child.Gender.DontAsk, Child.Gender.Unknown};
		String[] names = {"Baby Boy", "Baby Girl", "Baby", "Baby"};
		for (int i = 0; i < genders.length; i++) {
			Child child = new Child();
			child.setBirthDate(Calendar.getInstance());
			child.setGender(genders[i]);
			// "Not now" only hides the prompt in memory; "never" (DontAsk) is what keeps it hidden.
			child.setAskGender(false);
			db.save(child);
			Child stored = db.getChild(child.getId());
			assertEquals(genders[i], stored.getGender());
			// Every child is saved with askGender false, yet the stored child asks again only when
			// its gender is Unknown.
			assertEquals(genders[i] == Child.Gender.Unknown, stored.askGender());
			assertEquals(names[i], stored.getBabyName());
		}
	}

	@Test
	public void birthDateKeepsItsAfternoonTimeAndBadDatesReadAsNull() {
		Calendar birth = Calendar.getInstance();
		// An afternoon time is used so that comparing milliseconds proves the hours, minutes and
		// seconds survive the save. Milliseconds are zeroed so that the expected value has nothing
		// finer than a second.
		birth.set(2025, Calendar.JUNE, 17, 15, 45, 30);
		birth.set(Calendar.MILLISECOND, 0);
		Child child = new Child();
		child.setBirthDate(birth);
		Database db = new Database(RuntimeEnvironment.getApplication());
		db.save(child);
		assertEquals(birth.getTimeInMillis(), db.getChild(child.getId()).getBirthDate().getTimeInMillis());

		// fromString gives null for null, for an empty string and for a slash-formatted date, and
		// toDisplayString(null) gives an empty string instead of failing.
		assertNull(CalendarUtils.fromString(null));
		assertNull(CalendarUtils.fromString(""));
		assertNull(CalendarUtils.fromString("06/17/2025"));
		assertEquals("", CalendarUtils.toDisplayString(null));
	}

	@Test
	public void countdownAfterTheLastImmunizationGroupShowsZero() throws Exception {
		Calendar birth = Calendar.getInstance();
		// Seven years back is past the last immunization group, so getNextGroupDue is null.
		birth.add(Calendar.YEAR, -7);
		Child child = new Child();
		child.setBirthDate(birth);
		new Database(RuntimeEnvironment.getApplication()).save(child);
		BabyStepApp.getInstance().setCurrentChild(child);
		assertNull(new ImmunizationModel(RuntimeEnvironment.getApplication(), child.getId()).getNextGroupDue());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The countdown fills in later. This waits for up to 40 rounds of 50 ms of real time,
		// about two seconds, idling the looper each round, and stops as soon as the weeks field
		// has text.
		for (int i = 0; i < 40 && text(main, R.id.weeks).length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// With no group left, every part of the countdown reads zero.
		assertEquals("0", text(main, R.id.weeks));
		assertEquals("0", text(main, R.id.days));
		assertEquals("0:0:0", text(main, R.id.time));
	}
}
