package com.meltarix.pregnancy.interfaces;

/**
 * Interface that provides notifications that the "Add" item in the overflow menu has been selected to proceed with the default action.
 * Handlers of events for the add menu item should implement this interface.
 */
public interface AddInterface
{

    /**
     * Called when the Add item is chosen, to carry out the implementer's default add action.
     */
    void add();

    /**
     * Returns an image reference for the Add item; each implementer supplies its own.
     */
    int getImage();
}
