/*
 * Keeps up to three recent period start dates, each set to midnight, and derives cycle length, the
 * next period, fertile windows and pregnancy test dates from them. Every derived getter first runs
 * calculateCycle, so its result follows the latest setter calls. The cycle is the day count
 * between the last two dates, averaged with the earlier gap when a third date is set, and it is 0
 * unless the last two dates are both present. Text comes from CalendarUtils, and date4j DateTime
 * values are built at midnight for calendar display.
 */
package com.meltarix.pregnancy.models;

import com.meltarix.pregnancy.BabyStepApp;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.utils.CalendarUtils;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;

public class OvulationModel extends BaseModel
{
    //NOTE: Any date inputs by the user are stripped of their time.
    //A Calendar is used for date math rather than strictly a day of month.

    private static final String CLASS_NAME = ".models.OvulationModel";
    /**
     * Read from app resources when the model is constructed, so the BabyStepApp instance must
     * exist before any OvulationModel is created.
     */
    private final String m_blankDateString = BabyStepApp.getInstance().getString( R.string.enter_date );

    public String getBlankDateString()
    {
        return m_blankDateString;
    }

    private Calendar m_lastPeriodDate;
    private Calendar m_previousPeriodDate;
    private Calendar m_thirdToLastPeriodDate;
    private int m_cycle;

    /**
     * Changes the passed Calendar in place, so each setter also alters the caller's instance
     * rather than a copy.
     */
    private void clearTimeFromCalendar( final Calendar calendar )
    {
        calendar.set( Calendar.HOUR_OF_DAY, 0 );
        calendar.set( Calendar.MINUTE, 0 );
        calendar.set( Calendar.MILLISECOND, 0 );
    }

    public void setLastPeriodDate( final Calendar lastPeriodDate )
    {
        m_lastPeriodDate = lastPeriodDate;
        clearTimeFromCalendar( m_lastPeriodDate );
    }

    /**
     * A missing date is replaced by today at midnight and stored. After this call the field counts
     * as set, so calculateCycle will use today instead of returning 0; the same holds for the
     * other two date getters.
     */
    public Calendar getLastPeriodDate()
    {
        if ( m_lastPeriodDate == null )
        {
            m_lastPeriodDate = Calendar.getInstance();
            clearTimeFromCalendar( m_lastPeriodDate );
        }
        return m_lastPeriodDate;
    }

    /**
     * Unlike getLastPeriodDate this creates no default, so a date that was never set shows the
     * "enter date" text.
     */
    public String getLastPeriodDisplayDate()
    {
        return ( m_lastPeriodDate == null ? m_blankDateString : CalendarUtils.toLongFullDisplayString(
                m_lastPeriodDate ) );
    }

    public void setPreviousPeriodDate( final Calendar previousPeriodDate )
    {
        m_previousPeriodDate = previousPeriodDate;

        clearTimeFromCalendar( m_previousPeriodDate );
    }

    public Calendar getPreviousPeriodDate()
    {
        if ( m_previousPeriodDate == null )
        {
            m_previousPeriodDate = Calendar.getInstance();
            clearTimeFromCalendar( m_previousPeriodDate );
        }

        return m_previousPeriodDate;
    }

    public String getPreviousPeriodDisplayDate()
    {
        return ( m_previousPeriodDate == null ? m_blankDateString : CalendarUtils.toLongFullDisplayString(
                m_previousPeriodDate ) );
    }

    public void setThirdToLastPeriodDate( final Calendar thirdToLastPeriodDate )
    {
        m_thirdToLastPeriodDate = thirdToLastPeriodDate;

        clearTimeFromCalendar( m_thirdToLastPeriodDate );
    }

    public Calendar getThirdToLastPeriodDate()
    {
        if ( m_thirdToLastPeriodDate == null )
        {
            m_thirdToLastPeriodDate = Calendar.getInstance();
            clearTimeFromCalendar( m_thirdToLastPeriodDate );
        }

        return m_thirdToLastPeriodDate;
    }

    public String getThirdToLastPeriodDisplayDate()
    {
        return ( m_thirdToLastPeriodDate == null ? m_blankDateString : CalendarUtils.toLongFullDisplayString(
                m_thirdToLastPeriodDate ) );
    }

    public int getCycle()
    {
        calculateCycle();

        return m_cycle;
    }

    private void calculateCycle()
    {
        // Only calculate the cycle time if we have the appropriate number of dates already
        // calculated.
        if ( ( m_lastPeriodDate != null ) && ( m_previousPeriodDate != null ) )
        {
            m_cycle = CalendarUtils.DaysBetween( m_lastPeriodDate, m_previousPeriodDate );

            if ( m_thirdToLastPeriodDate != null )
            {
                final int cycle2 = CalendarUtils.DaysBetween( m_previousPeriodDate, m_thirdToLastPeriodDate );
                m_cycle += cycle2;
                // The division is integer division and runs before Math.round, so an odd sum
                // rounds down: gaps of 29 and 28 give 57, and 57 / 2 is 28.
                m_cycle = Math.round( m_cycle / 2 );
            }
        }
        else
        {
            // Default to 0 - not calculatable.
            m_cycle = 0;
        }
    }

    /**
     * m_lastPeriodDate must be non-null here or the clone throws. The clone keeps the stored date
     * unchanged, and adding to DAY_OF_WEEK moves by whole days: a 28-day cycle with
     * monthsInAdvance 2 lands 56 days after the last period.
     */
    private Calendar calculateNextPeriodCalendar( final int monthsInAdvance )
    {
        calculateCycle();

        // Determine when their next period should start.
        final Calendar nextCalendar = ( Calendar ) m_lastPeriodDate.clone();
        nextCalendar.add( Calendar.DAY_OF_WEEK, ( m_cycle * monthsInAdvance ) );

        return nextCalendar;
    }

    public String getNextPeriod()
    {
        final Calendar nextCalendar = calculateNextPeriodCalendar( 1 );

        return CalendarUtils.toLongFullDisplayString( nextCalendar );
    }

    public DateTime getNextPeriodDateTime( final int monthsInAdvance )
    {
        final Calendar nextPeriodCalendar = calculateNextPeriodCalendar( monthsInAdvance );

        return convertCalendarToDateTime( nextPeriodCalendar );
    }

    public String getNextFertileDays()
    {
        return getFertileDays( 1 );
    }

    public String getTwoMonthsOutFertileDays()
    {
        return getFertileDays( 2 );
    }

    public String getThreeMonthsOutFertileDays()
    {
        return getFertileDays( 3 );
    }

    /**
     * Only 0 to 3 cycles ahead are accepted; anything else returns "Invalid". The window runs from
     * ovulation - 14 to ovulation - 10 days after the last period, so a 28-day cycle one month out
     * gives days 14 to 18.
     */
    private String getFertileDays( final int monthsInAdvance )
    {
        String fertileDays = null;

        calculateCycle();

        if ( monthsInAdvance > 3 || monthsInAdvance < 0 )
        {
            fertileDays = "Invalid";
        }
        else
        {
            final int ovulation = ( m_cycle * monthsInAdvance );

            // Determine fertile days.
            final Calendar fertile = ( Calendar ) m_lastPeriodDate.clone();
            fertile.add( Calendar.DAY_OF_WEEK, ( ovulation - 14 ) );

            final Calendar fertile2 = ( Calendar ) m_lastPeriodDate.clone();
            fertile2.add( Calendar.DAY_OF_WEEK, ( ovulation - 10 ) );

            fertileDays = CalendarUtils.toMonthDayDisplayString( fertile ) + " - " + CalendarUtils
                    .toMonthDayDisplayString( fertile2 );
        }

        return fertileDays;
    }

    /**
     * Same window as getFertileDays but as dates: four consecutive days starting at ovulation -
     * 14, then the day at ovulation - 10, five entries in all. An out-of-range monthsInAdvance
     * gives an empty list.
     */
    public ArrayList<DateTime> getFertileDaysList( final int monthsInAdvance )
    {
        final ArrayList<DateTime> fertileDates = new ArrayList<>();

        calculateCycle();

        if ( monthsInAdvance > 3 || monthsInAdvance < 0 )
        {
            // do nothing
        }
        else
        {
            final int ovulation = ( m_cycle * monthsInAdvance );

            // Determine fertile days.
            final Calendar fertile = ( Calendar ) m_lastPeriodDate.clone();
            fertile.add( Calendar.DATE, ( ovulation - 14 ) );

            fertileDates.add( convertCalendarToDateTime( fertile ) );
            fertile.add( Calendar.DATE, 1 );
            fertileDates.add( convertCalendarToDateTime( fertile ) );
            fertile.add( Calendar.DATE, 1 );
            fertileDates.add( convertCalendarToDateTime( fertile ) );
            fertile.add( Calendar.DATE, 1 );
            fertileDates.add( convertCalendarToDateTime( fertile ) );

            final Calendar fertile2 = ( Calendar ) m_lastPeriodDate.clone();
            fertile2.add( Calendar.DATE, ( ovulation - 10 ) );
            fertileDates.add( convertCalendarToDateTime( fertile2 ) );
        }

        return fertileDates;
    }

    public String getPregnancyTestDate()
    {
        final Calendar nextCalendar = getPregnancyTestCalendar( 1 );

        return CalendarUtils.toLongFullDisplayString( nextCalendar );
    }

    public DateTime getPregnancyTestDateTime( final int monthsInAdvance )
    {
        return convertCalendarToDateTime( getPregnancyTestCalendar( monthsInAdvance ) );
    }

    /**
     * The test date is the day after the predicted next period for the given number of cycles
     * ahead.
     */
    private Calendar getPregnancyTestCalendar( final int monthsInAdvance )
    {
        final Calendar nextCalendar = calculateNextPeriodCalendar( monthsInAdvance );
        nextCalendar.add( Calendar.DATE, 1 );

        return nextCalendar;
    }

    /**
     * Calendar months count from 0 and DateTime months count from 1, hence the + 1; all time
     * fields are zeroed.
     */
    private DateTime convertCalendarToDateTime( final Calendar date )
    {
        return new DateTime( date.get( Calendar.YEAR ),
                date.get( Calendar.MONTH ) + 1,
                date.get( Calendar.DAY_OF_MONTH ), 0, 0, 0, 0 );
    }
}
