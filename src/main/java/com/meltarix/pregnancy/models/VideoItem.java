/*
 * Holds one video's values, which only the constructor sets and the getters read back; the url
 * field holds what the class comment calls the video's id.
 */
package com.meltarix.pregnancy.models;

/**
 * One video: its YouTube id, title and description.
 */
public class VideoItem {
	private String m_url;
	private String m_title;
	private String m_description;

	public VideoItem(String url, String title, String description) {
		m_url = url;
		m_title = title;
		m_description = description;
	}

	public String getUrl() {
		return m_url;
	}

	public String getTitle() {
		return m_title;
	}

	public String getDescription() {
		return m_description;
	}
}
