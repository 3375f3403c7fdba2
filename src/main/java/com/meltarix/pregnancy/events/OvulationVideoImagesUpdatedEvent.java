package com.meltarix.pregnancy.events;

/**
 * Event to notify that ovulation video images have been updated
 */
public class OvulationVideoImagesUpdatedEvent {
}
