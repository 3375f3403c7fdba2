package com.meltarix.pregnancy.interfaces;

import com.meltarix.pregnancy.activities.CreateAChildActivity;
import com.meltarix.pregnancy.models.Child;

/**
 * Interface to define behavior when creating a child
 */
public interface CreateAChildInterface
{
    /**
     * Moves the child-creation flow on to its next step.
     */
    void next();
    void showNextButton();
    /**
     * Returns the child type currently chosen in the creation flow; setChildType replaces it.
     */
    CreateAChildActivity.ChildType getChildType();
    void setChildType(CreateAChildActivity.ChildType type);
    /**
     * Returns the Child being built, so each step can fill in its part.
     */
    Child getChild();
}
