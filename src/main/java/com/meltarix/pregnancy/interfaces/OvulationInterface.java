/*
 * Callbacks that switch between the ovulation calendar and results screens, each given the model.
 */
package com.meltarix.pregnancy.interfaces;

import com.meltarix.pregnancy.models.OvulationModel;

public interface OvulationInterface
{
    public void loadOvulationCalendarFragment(OvulationModel model);
    public void loadOvulationResultsFragment(OvulationModel model);
}
