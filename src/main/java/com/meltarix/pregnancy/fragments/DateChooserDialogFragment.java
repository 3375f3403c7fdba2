/*
 * Dialog fragment with a date picker that opens on a given date and can be bounded by minimum and
 * maximum epoch milliseconds. Whenever the dialog is dismissed, including by cancelling, it posts
 * the date the picker shows as a DateSelectedEvent on the application bus. The arguments travel in
 * a Bundle: the start date as a yyyy-MM-dd string, and the bounds as longs where -1 means no
 * bound. The picker's own listener is null, so onDismiss is where the choice leaves the dialog.
 */
package com.meltarix.pregnancy.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.meltarix.pregnancy.events.DateSelectedEvent;
import com.meltarix.pregnancy.events.bus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateChooserDialogFragment extends DialogFragment {

	public static final String FRAGMENT_TAG = ".DateChooserDialogFragment";
	private static final String CLASS_NAME = "com.meltarix.pregnancy.fragments.DateChooserDialogFragment";

	private static final String ARG_START_DATE = "com.meltarix.pregnancy" + CLASS_NAME + ".StartDate";
	private static final String ARG_MIN_DATE = "com.meltarix.pregnancy" + CLASS_NAME + ".MinDate";
	private static final String ARG_MAX_DATE = "com.meltarix.pregnancy" + CLASS_NAME + ".MaxDate";

	/**
	 * A day-level format, so the time of day is dropped and the picker opens on the date alone.
	 */
	private static SimpleDateFormat s_dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public static DateChooserDialogFragment newInstance(Calendar date) {
		Bundle args = new Bundle();

		args.putString(ARG_START_DATE, s_dateFormat.format(date.getTime()));
		// -1 marks an absent bound and is skipped in onCreateDialog. A bound of exactly -1 ms
		// therefore cannot be expressed.
		args.putLong(ARG_MIN_DATE, -1);
		args.putLong(ARG_MAX_DATE, -1);

		DateChooserDialogFragment dialog = new DateChooserDialogFragment();
		dialog.setArguments(args);

		return dialog;
	}

	public static DateChooserDialogFragment newInstance(Calendar date,
			long minDate, long maxDate) {
		Bundle args = new Bundle();

		args.putString(ARG_START_DATE, s_dateFormat.format(date.getTime()));
		args.putLong(ARG_MIN_DATE, minDate);
		args.putLong(ARG_MAX_DATE, maxDate);

		DateChooserDialogFragment dialog = new DateChooserDialogFragment();
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedState) {
		Bundle args = getArguments();
		Calendar startDate = Calendar.getInstance();

		String dateStr = args.getString(ARG_START_DATE);

		try {
			startDate.setTime(s_dateFormat.parse(dateStr));
		} catch (ParseException e) {
			// A start string that cannot be parsed opens the picker on today instead.
			startDate.setTime(new Date());
		}

		long minDate = args.getLong(ARG_MIN_DATE);
		long maxDate = args.getLong(ARG_MAX_DATE);

		int year = startDate.get(Calendar.YEAR);
		int month = startDate.get(Calendar.MONTH);
		int day = startDate.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dlg = new DatePickerDialog(getActivity(), null, year,
				month, day);

		if (minDate != -1)
			dlg.getDatePicker().setMinDate(minDate);

		if (maxDate != -1)
			dlg.getDatePicker().setMaxDate(maxDate);

		return dlg;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dialog == null) {
			super.onDismiss(dialog);
			return;
		}

		// Reads whatever the picker currently shows, so a cancelled dialog still posts its
		// displayed date.
		DatePicker picker = ((DatePickerDialog) dialog).getDatePicker();

		int year = picker.getYear();
		int dayOfMonth = picker.getDayOfMonth();
		int month = picker.getMonth();

		EventBus.get().post(new DateSelectedEvent(year, month, dayOfMonth));

		super.onDismiss(dialog);
	}

	@Override
	public void onDestroyView() {
		// When the instance is retained, clearing the dismiss message keeps the dialog open
		// through view destruction on rotation. That also avoids a dismissal and the event that
		// would follow it.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}

		super.onDestroyView();
	}
}
