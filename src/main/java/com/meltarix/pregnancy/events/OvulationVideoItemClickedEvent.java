package com.meltarix.pregnancy.events;

import com.meltarix.pregnancy.models.VideoItem;

/**
 * Event to notify a ovulation video item has been selected by the user
 */
public class OvulationVideoItemClickedEvent {

    /**
     * The item the user selected to play.
     */
    private VideoItem m_videoItem;

    public OvulationVideoItemClickedEvent(VideoItem videoItem) {
        m_videoItem = videoItem;
    }

    public VideoItem getVideoItem() {
        return m_videoItem;
    }
}
