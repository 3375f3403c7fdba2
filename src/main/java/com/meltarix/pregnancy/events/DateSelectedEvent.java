/*
 * Holds a year, zero-based month and day posted by the date chooser dialog, and turns them back
 * into a Calendar on request.
 */
package com.meltarix.pregnancy.events;

import java.util.Calendar;

public class DateSelectedEvent {
    private int m_year;
    private int m_month;
    private int m_dayOfMonth;

    public DateSelectedEvent(int year, int month, int dayOfMonth) {
        m_year = year;
        m_month = month;
        m_dayOfMonth = dayOfMonth;
    }

    public Calendar getDate() {
        Calendar curDate = Calendar.getInstance();
        // Only the date fields are set, so the time of day stays at the moment of the call.
        curDate.set(m_year, m_month, m_dayOfMonth);
        return curDate;
    }
}
