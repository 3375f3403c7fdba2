/*
 * Base for models that publish events through the shared application bus.
 */
package com.meltarix.pregnancy.models;

import com.meltarix.pregnancy.events.bus.EventBus;

public abstract class BaseModel
{

    protected void postEvent(Object event)
    {
        EventBus.get().post(event);
    }
}
