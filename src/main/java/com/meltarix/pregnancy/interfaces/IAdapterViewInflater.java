package com.meltarix.pregnancy.interfaces;

import android.view.View;
import android.view.ViewGroup;

import com.meltarix.pregnancy.adapters.BasePregnancyAdapter;

/**
 * Interface that provides a single method for adding a view as the adapter content.
 */
public interface IAdapterViewInflater<T>
{

    /**
     * Returns the view shown at position pos of the adapter; convertView and parent come from the
     * adapter's caller.
     */
    View inflate(BasePregnancyAdapter<T> adapter, int pos, View convertView, ViewGroup parent);
}
