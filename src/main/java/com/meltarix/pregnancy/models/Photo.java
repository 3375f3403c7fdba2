/*
 * Plain data holder for a photo's file, the Child it belongs to and its creation time, where an id
 * of -1 marks a photo with no stored id yet.
 */
package com.meltarix.pregnancy.models;

import java.io.File;
import java.util.Calendar;

public class Photo {
	private int id = -1;
	private File file;
	private Child child;
	private Calendar created;

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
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
