/*
 * Value holder that pairs a content tag string with a list position, both set in the constructor
 * and only read afterwards.
 */
package com.meltarix.pregnancy.events;

public class NavMenuItemClickedEvent {
	private String m_contentTag;
	private int m_position;

	public NavMenuItemClickedEvent(String contentTag, int pos) {
		m_contentTag = contentTag;
		m_position = pos;
	}

	public String getContentTag() {
		return m_contentTag;
	}

	public int getPosition() {
		return m_position;
	}
}
