package com.meltarix.pregnancy.interfaces;

import com.meltarix.pregnancy.events.bus.LifeCycleBus;

/**
 * interface that provides a getter method for the event bus that a particular task or activity is connected to.
 */
public interface IEventBus
{

    /**
     * Returns the lifecycle bus the implementing task or activity is connected to, so events can
     * be posted to it.
     */
    LifeCycleBus getEventBus();
}
