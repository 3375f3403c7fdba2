/*
 * Represents one dated step of a child's immunization schedule: a named list of immunizations, the
 * date they fall due and whether each has been done. The due date is fixed at construction from
 * the child's birth date read from the database. Completion flags live in preferences built for
 * the child id, under keys made from the group and immunization names. getImageResource combines
 * due state and completion to pick which overlay, if any, the chart shows for an item.
 */
package com.meltarix.pregnancy.models;

import com.meltarix.pregnancy.BabyStepApp;

import java.util.Calendar;
import java.util.List;

public class ImmunizationGroup {
    private static final int INVALID_INDEX = -1;

    private int m_completionMonths;
    private String m_groupName;
    private String m_internalGroupName;
    private List<Immunization> m_immunizations;
    private Calendar m_dueDate;
    private int m_childId;
    private ChildPreferences m_prefs;

    public ImmunizationGroup(final int completionMonths, final String groupName,
                             final List<Immunization> immunizations, final int[] imgRsrcArray,
                             final int childId) {
        m_completionMonths = completionMonths;
        m_groupName = groupName;
        m_internalGroupName = groupName.replaceAll("\\s", "");
        m_immunizations = immunizations;
        m_childId = childId;
        m_prefs = new ChildPreferences(childId);

        int imgLength = imgRsrcArray.length;
        // imgRsrcArray holds (complete, incomplete) pairs, with pair i/2 going to immunization
        // i/2; with 5 entries only indices 0 to 3 are used and the odd last one is left out.
        for(int i = 0; i < imgLength - 1; i += 2) {
            int completeImgRsrc = imgRsrcArray[i];
            int incompleteImgRsrc = imgRsrcArray[i + 1];
            m_immunizations.get(i / 2).setImages(completeImgRsrc, incompleteImgRsrc);
        }

        Database db = new Database(BabyStepApp.getInstance());
        m_dueDate = db.getChild(m_childId).getBirthDate();
        // The due date is the birth date moved forward by completionMonths calendar months.
        m_dueDate.add(Calendar.MONTH, m_completionMonths);
    }

    public String getGroupName() {
        return m_groupName;
    }

    public int getCompletionMonth() {
        return m_completionMonths;
    }

    public int getImmunizationCount() {
        return m_immunizations.size();
    }

    public Calendar getDueDate() {
        // Returns a clone, so a caller that shifts the returned Calendar cannot move this group's
        // due date.
        return (Calendar) m_dueDate.clone();
    }

    // Whether this group is due or not, so we know whether to display the incomplete images.
    public boolean isDue() {
        // True from the due moment on, not only after it.
        return !Calendar.getInstance().before(m_dueDate);
    }

    public Immunization getImmunization(final int idx) {
        return m_immunizations.get(idx);
    }

    public boolean hasIncompleteImmunizations() {
        boolean hasIncomplete = false;

        int numImmunizations = m_immunizations.size();
        for(int i = 0; i < numImmunizations; i++) {
            if(!isImmunizationComplete(i)) {
                hasIncomplete = true;
                break;
            }
        }

        return hasIncomplete;
    }

    public void completeImmunization(final int idx, final boolean complete) {
        m_prefs.setBoolean(getImmunizationCompleteKey(idx), complete);
    }

    public boolean isImmunizationComplete(final int idx) {
        return m_prefs.getBoolean(getImmunizationCompleteKey(idx), false);
    }

    public int getImageResource(final int idx) {
        Immunization item = m_immunizations.get(idx);
        // A complete item gives its complete image; otherwise a due item gives its incomplete
        // image and a not-yet-due item gives -1, which the chart skips.
        return isImmunizationComplete(idx) ? item.getCompleteImage()
                : (isDue() ? item.getIncompleteImage() : INVALID_INDEX);
    }

    /**
     * E.g. group "2 Months" and immunization "Hep B" give "2Months_HepB_complete".
     */
    private String getImmunizationCompleteKey(final int idx) {
        return m_internalGroupName + "_"
                + m_immunizations.get(idx).getInternalName() + "_complete";
    }
}
