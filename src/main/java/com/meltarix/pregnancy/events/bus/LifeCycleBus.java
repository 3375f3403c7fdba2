/*
 * Wraps the shared Otto bus so that the objects listed in a set are on the bus only between
 * resumed() and paused(). While the wrapper is paused, register and unregister change just the
 * set.
 */
package com.meltarix.pregnancy.events.bus;

import com.squareup.otto.Bus;

import java.util.HashSet;
import java.util.Set;

public class LifeCycleBus {
	private final Bus mBus = EventBus.get();

	private final Set<Object> m_registered = new HashSet<Object>();
	private boolean m_resumed;

	{
		// The wrapper lists itself, so it joins the bus along with its registrants on each
		// resumed().
		m_registered.add(this);
	}

	public void register(Object obj) {
		m_registered.add(obj);
		if (m_resumed)
			mBus.register(obj);
	}

	public void unregister(Object obj) {
		m_registered.remove(obj);

		if (m_resumed) {
			mBus.unregister(obj);
		}
	}

	public void post(Object event) {
		mBus.post(event);
	}

	public void paused() {
		m_resumed = false;

		for (Object obj : m_registered) {
			mBus.unregister(obj);
		}
	}

	public void resumed() {
		m_resumed = true;

		for (Object obj : m_registered) {
			mBus.register(obj);
		}
	}
}
