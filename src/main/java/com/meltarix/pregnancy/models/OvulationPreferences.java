/*
 * Persists the three most recent period dates as long values in the "OvulationTracker" shared
 * preferences, opened in multi-process mode through the app instance. Each getter returns 0 for a
 * key that was never written, and each setter commits its single value on its own.
 */
package com.meltarix.pregnancy.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.pregnancy.BabyStepApp;

public class OvulationPreferences
{
    private final static String MOST_RECENT_PERIOD = "MostRecentPeriod";
    private final static String ONE_PERIOD_AGO = "OnePeriodAgo";
    private final static String TWO_PERIOD_AGO = "TwoPeriodAgo";

    private SharedPreferences m_prefs;

    /**
     * Needs the BabyStepApp instance to exist, because the preferences are obtained from it on
     * construction.
     */
    public OvulationPreferences()
    {
        m_prefs = BabyStepApp.getInstance().getSharedPreferences( "OvulationTracker", Context.MODE_MULTI_PROCESS );
    }

    public long getMostRecentPeriod()
    {
        return getLong( MOST_RECENT_PERIOD, 0 );
    }

    public void setMostRecentPeriod( final long value )
    {
        setLong( MOST_RECENT_PERIOD, value );
    }

    public long getOnePeriodAgo()
    {
        return getLong( ONE_PERIOD_AGO, 0 );
    }

    public void setOnePeriodAgo( final long value )
    {
        setLong( ONE_PERIOD_AGO, value );
    }

    public long getTwoPeriodAgo()
    {
        return getLong( TWO_PERIOD_AGO, 0 );
    }

    public void setTwoPeriodAgo( final long value )
    {
        setLong( TWO_PERIOD_AGO, value );
    }

    public long getLong( final String key, final long defaultValue )
    {
        return m_prefs.getLong( key, defaultValue );
    }

    public void setLong( final String key, final long value )
    {
        // commit writes synchronously, so a setter returns only after the value has been stored.
        m_prefs.edit().putLong( key, value ).commit();
    }
}
