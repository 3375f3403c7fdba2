/*
 * Holds the text of one immunization (title, synopsis and symptoms) together with a pair of image
 * resource ids that ImmunizationGroup assigns after construction through setImages.
 */
package com.meltarix.pregnancy.models;

/**
 * Class containing immunization data.
 */
public class Immunization {
    private static final int INVALID_INDEX = -1;

    private static final int IMMUNIZATION_TITLE_INDEX = 0;
    private static final int IMMUNIZATION_SYNOPSIS_INDEX = 1;
    private static final int IMMUNIZATION_SYMPTOMS_INDEX = 2;

    private String m_title;
    private String m_synopsis;
    private String m_symptoms;
    private String m_internalName;
    private int m_completeImgRsrc;
    private int m_incompleteImgRsrc;

    public Immunization(final String title, final String synopsis, final String symptoms) {
        m_title = title;
        m_synopsis = synopsis;
        m_symptoms = symptoms;
        // Whitespace is stripped so the name can sit inside a preference key, e.g. "Hep B" becomes
        // "HepB".
        m_internalName = title.replaceAll("\\s", "");
        // Both images stay at -1 until setImages is called, the same value ImmunizationModel skips
        // when drawing the chart.
        m_completeImgRsrc = INVALID_INDEX;
        m_incompleteImgRsrc = INVALID_INDEX;
    }

    public String getTitle() {
        return m_title;
    }

    public String getSynopsis() {
        return m_synopsis;
    }

    public String getSymptoms() {
        return m_symptoms;
    }

    public String getInternalName() {
        return m_internalName;
    }

    /**
     * Gives the synopsis, a blank line, then the symptoms; an empty synopsis leaves just the
     * symptoms with no leading blank line.
     */
    public String getDisplay() {
        StringBuilder displayText = new StringBuilder();
        if(m_synopsis.length() != 0) {
            displayText.append(m_synopsis);
            displayText.append("\n\n");
        }
        displayText.append(m_symptoms);
        return displayText.toString();
    }

    public void setImages(final int completeImage, final int incompleteImage) {
        m_completeImgRsrc = completeImage;
        m_incompleteImgRsrc = incompleteImage;
    }

    public int getCompleteImage() {
        return m_completeImgRsrc;
    }

    public int getIncompleteImage() {
        return m_incompleteImgRsrc;
    }
}
