/*
 * Holds one child's id, gender, name, photo and birth or due date, and derives display text and a
 * countdown to that date. Each countdown method reads the current time on its own and splits the
 * millisecond gap into weeks, days, hours, minutes and seconds, returning just one component. A
 * missing date makes every countdown method return 0, while isBorn reads the field directly and
 * needs it set.
 */
package com.meltarix.pregnancy.models;

import com.meltarix.pregnancy.utils.CalendarUtils;

import java.util.Calendar;

/**
 * A Child.
 */
public class Child
{

    /**
     * Millisecond units as int; WEEK is 604,800,000, which still fits below Integer.MAX_VALUE of
     * about 2.147 billion.
     */
    public static final int SECOND  = 1000;
    public static final int MINUTE  = 60 * SECOND;
    public static final int HOUR    =  60 * MINUTE;
    public static final int DAY     =  24 * HOUR;
    public static final int WEEK    =  7 * DAY;
    /**
     * Must be long: 365 days is 31,536,000,000 ms, which would overflow int arithmetic without the
     * L suffix.
     */
    public static final long YEAR   =  365L * DAY;


    /**
     * Stays -1 until setId is called.
     */
    private int    id    = -1;
    private Gender gender = Gender.Unknown;
    private boolean askGender = true;
    private String name;
    private int photo = -1;

    /**
     * Name of the child if one is set, otherwise "Baby" followed by the gender if it is known
     */
    public String getBabyName()
    {
        // A null or empty name falls through to the gender: Female gives "Baby Girl", while
        // Unknown or DontAsk gives "Baby".
        if (name != null && !name.equals(""))
            return name;
        if (gender != Gender.Unknown && gender != Gender.DontAsk)
            return "Baby " + gender.getName();
        return "Baby";
    }

    public boolean isBorn()
    {
        return birthDate.before(Calendar.getInstance());
    }


    public long getWeeks()
    {
        long weeks = 0;
        try
        {
            Calendar now    = Calendar.getInstance();
            Calendar birthday = getBirthDate();
            // Positive while the date lies ahead; integer division truncates toward zero, so a gap
            // of 10 days 3 hours gives 1 week, and after the date the results turn negative.
            weeks = (birthday.getTimeInMillis() - now.getTimeInMillis() ) / Child.WEEK;
        }
        catch (NullPointerException npe)
        {
            //TODO log the error
        }
        return weeks;
    }

    public long getDays()
    {
        long days = 0;
        try
        {
            Calendar now      = Calendar.getInstance();
            Calendar birthday = getBirthDate();

            long diff = birthday.getTimeInMillis() - now.getTimeInMillis();
            long weeks = diff / Child.WEEK;
            // Remainder after whole weeks: for a gap of 10 days 3 hours, weeks is 1 and days
            // becomes 3.
            days = (diff - weeks * Child.WEEK) / Child.DAY;
        }
        catch (NullPointerException npe)
        {
            //TODO log the error
        }
        return days;
    }

    public long getHours()
    {
        long hours = 0;
        try
        {
            Calendar now      = Calendar.getInstance();
            Calendar birthday = getBirthDate();

            long diff = birthday.getTimeInMillis() - now.getTimeInMillis();
            long weeks = diff / Child.WEEK;
            diff -= (weeks * Child.WEEK);
            long days = diff / Child.DAY;
            // Each later method peels off the larger units in the same way; the 10 days 3 hours
            // example yields 3 here.
            hours = (diff - days * Child.DAY) / Child.HOUR;
        }
        catch (NullPointerException npe)
        {
            //TODO log the error
        }
        return hours;
    }

    public long getMinutes()
    {
        long min = 0;
        try
        {
            Calendar now      = Calendar.getInstance();
            Calendar birthday = getBirthDate();

            long    diff  = birthday.getTimeInMillis() - now.getTimeInMillis();
            long weeks = diff / Child.WEEK;
            diff  -= (weeks * Child.WEEK);
            long days = diff / Child.DAY;
            diff -= (days * Child.DAY);
            long hours = diff / Child.HOUR;
            min = (diff - hours * Child.HOUR) / Child.MINUTE;
        }
        catch (NullPointerException npe)
        {
            //TODO log the error
        }
        return min;
    }

    public long getSeconds()
    {
        long sec = 0;
        try
        {
            Calendar now      = Calendar.getInstance();
            Calendar birthday = getBirthDate();

            long    diff  = birthday.getTimeInMillis() - now.getTimeInMillis();
            long weeks = diff / Child.WEEK;
            diff  -= (weeks * Child.WEEK);
            long days = diff / Child.DAY;
            diff -= (days * Child.DAY);
            long hours = diff / Child.HOUR;
            diff -= (hours * Child.HOUR);
            long minutes = diff / Child.MINUTE;
            sec = (diff - minutes * Child.MINUTE)/ Child.SECOND;
        }
        catch (NullPointerException npe)
        {
            //TODO log the error
        }
        return sec;
    }

    //<editor-fold desc="Boilerplate getters and setters.">

    public enum Gender
    {
        Male, Female, Unknown, DontAsk;

        public static Gender getGender(int gender)
        {
            // 0 maps to Male, 1 to Female and 3 to DontAsk; any other value, including 2, maps to
            // Unknown.
            return gender == 0 ? Male : (gender == 1 ? Female : (gender == 3 ? DontAsk : Unknown));
        }

        public String getName()
        {
            // Unknown and DontAsk both yield an empty string, which getBabyName avoids by checking
            // the gender first.
            return this == Male ? "Boy" : this == Female ? "Girl" : "";
        }
    }

    private Calendar birthDate;

    public void setBirthDate(Calendar birthDate)
    {
        this.birthDate = birthDate;
    }

    public Calendar getBirthDate()
    {
        // Returns a clone so callers cannot shift the stored date; the setter stores the given
        // instance as is.
        return birthDate == null ? null : (Calendar) birthDate.clone();
    }

    public void setGender(Gender gender)
    {
        this.gender = gender;
    }

    public Gender getGender()
    {
        return gender;
    }

    /**
     * Sets child ID
     *
     * @param id
     */
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Gets child ID
     */
    public int getId()
    {
        return id;
    }

    /**
     * Sets whether to ask the gender of the baby
     */
    public void setAskGender(boolean flag)
    {
        askGender = flag;
    }

    public boolean askGender()
    {
      // True only when the gender is Unknown and the ask flag is set; a known gender or DontAsk
      // always gives false.
      return gender == Gender.DontAsk ? false : gender == Gender.Unknown ? askGender : false;
    }
    //</editor-fold>

    public String getExpectingText(){
        // The text starts with a newline; a missing birth date is passed on to CalendarUtils as
        // null.
        return "\nDue Date: " + CalendarUtils.toDisplayString(getBirthDate()) + " " + getBabyName();
    }

    /**
     * Set the name of the baby
     *
     * @param name
     */
    public void setBabyName(String name)
    {
        this.name = name;
    }

    /**
     * Get the Name of the baby
     */
    public String getName()
    {
        // Raw stored name, possibly null, with none of getBabyName's fallback.
        return name;
    }

    public void setPhoto(int photo)
    {
        this.photo = photo;
    }

    public int getPhoto()
    {
        return photo;
    }
}
