/*
 * Converts Calendar values to and from text using a fixed set of SimpleDateFormat patterns, and
 * measures the gap between two calendars in days. Each named formatter or parser passes one of the
 * private pattern constants to the shared toString or fromString. Those build a new
 * SimpleDateFormat on every call, so no formatter state is shared between calls.
 */
package com.meltarix.pregnancy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarUtils {
	public static String toString(Calendar calendar) {
		return toString(calendar, DATE_FORMAT_BACKEND);
	}
	
	public static String toDisplayString(Calendar calendar) {
		return toString(calendar, DATE_FORMAT_DISPLAY);
	}
	
	public static String toFullDisplayString(Calendar calendar) {
		return toString(calendar, DATE_FORMAT_DISPLAY_FULL);
	}
	
	public static String toLongFullDisplayString(Calendar calendar) {
		return toString(calendar, DATE_FORMAT_MONTH_DAY_YEAR);
	}
	
	public static String toMonthDayDisplayString(Calendar calendar) {
		return toString(calendar, DATE_FORMAT_MONTH_DAY);
	}
	
	/**
	 * A null calendar yields an empty string rather than an exception. Otherwise the calendar's
	 * instant is formatted in the default time zone.
	 */
	public static String toString(Calendar calendar, String format) {
		String date = "";
		
		if (calendar == null) {
			date = "";			
		}
		else {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			date = sdf.format(calendar.getTime());
		}
		
		return date;
	}
	
	public static Calendar fromString(String dateTime) {
		return fromString(dateTime, DATE_FORMAT_BACKEND);
	}
	
	public static Calendar fromDisplayString(String date) {
		return fromString(date, DATE_FORMAT_DISPLAY);
	}
	
	public static Calendar fromFullDisplayString(String dateTime) {
		return fromString(dateTime, DATE_FORMAT_DISPLAY_FULL);
	}
	
	/**
	 * Returns null both for null input and for text the pattern cannot parse, so callers must
	 * check for null. The parse starts at the beginning of the text and does not require that all
	 * of it be used.
	 */
	public static Calendar fromString(String value, String format) {
		
		Calendar date = null;
		
		if (value == null) {
			return null;
		}
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
		
			date = Calendar.getInstance();
			
			date.setTime(sdf.parse(value));
		}
		catch (ParseException e) {
			date = null;
		}
		
		return date;
	}
	
	/**
	 * Gives first minus second in days, rounded to the nearest whole day, so a day one hour short
	 * across a clock change still counts as a day.
	 */
	public static int DaysBetween(Calendar first, Calendar second) {
		double ldDiff = (first.getTimeInMillis() - second.getTimeInMillis()) / (24.0 * 60L * 60L * 1000L);

		return (int) Math.round(ldDiff);		
	}
	
	/**
	 * The stored form keeps hours, minutes and seconds so fromString can restore the time of day;
	 * the display patterns below drop the time or spell the month out.
	 */
	private static final String DATE_FORMAT_BACKEND = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT_DISPLAY = "MM/dd/yyyy";
	private static final String DATE_FORMAT_DISPLAY_FULL = "MM/dd/yyyy HH:mm:ss";
	private static final String DATE_FORMAT_MONTH_DAY_YEAR = "MMMM d, yyyy";
	private static final String DATE_FORMAT_MONTH_DAY = "MMMM d";
}
