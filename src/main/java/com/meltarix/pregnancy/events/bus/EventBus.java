package com.meltarix.pregnancy.events.bus;

import com.squareup.otto.Bus;

/**
 * Application wide event bus for posting events between components
 * Use {@link LifeCycleBus} to register views for paused and resumed state
 */

public final class EventBus {

    /**
     * Created lazily on the first get() call, then shared by every caller.
     */
    private static Bus s_bus;

    /**
     * The method is synchronized so that concurrent first calls cannot create two separate buses.
     */
    public static synchronized Bus get() {
        if (s_bus == null)
            s_bus = new Bus();
        return s_bus;
    }
}
