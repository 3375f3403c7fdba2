/*
 * Plain data holder for a note's text, the Child it belongs to and its creation time, where an id
 * of -1 marks a note with no stored id yet.
 */
package com.meltarix.pregnancy.models;

import java.util.Calendar;

public class Note {
	private int id = -1;
	private String text;
	private Child child;
	private Calendar created;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setChild(Child child) {
		this.child = child;
	}

	public Child getChild() {
		return child;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setCreated(Calendar created) {
		this.created = created;
	}

	public Calendar getCreated() {
		return created;
	}
}
