/*
 * Support-fragment base that keeps its instance when the activity is re-created, and makes
 * subclasses implement two hooks that receive a LifeCycleBus.
 */
package com.meltarix.pregnancy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meltarix.pregnancy.events.bus.LifeCycleBus;

public abstract class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		setRetainInstance(true);
	}

	public abstract void onRegisteredForEvents(LifeCycleBus bus);

	public abstract void onUnregisteredForEvents(LifeCycleBus bus);
}
