/*
 * Plain holder for one media record: its file, owning child, id, creation time and name.
 */
package com.meltarix.pregnancy.models;

import java.io.File;
import java.util.Calendar;

public class Media {

    private File file;
    private Child child;
    /**
     * Stays -1 until setId is called.
     */
    private int id = -1;
    private Calendar created;
    private String name;

    public Media() {

    }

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

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Falls back to "Recording" when the name is null or empty; getName returns the raw value,
     * which may be null.
     */
    public String getNameForUI() {
        if (name == null || name.equals("")) {
            return "Recording";
        }
        return name;
    }

    public String getName() {
        return name;
    }

}
