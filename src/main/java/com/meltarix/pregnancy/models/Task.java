/*
 * Holds one checklist item with a category, text, completion flag and owning Child, where an id of
 * -1 means no stored id yet. The two idea arrays seed the "Important" and "Perks" categories: the
 * getters wrap each string in an uncompleted Task for the given child, and createDefaultTasks
 * saves both sets through Database.
 */
package com.meltarix.pregnancy.models;

import android.content.Context;

import java.util.ArrayList;

public class Task {
	private int id = -1;
	private String category;
	private String text;
	private boolean completed;
	private Child child;
	/**
	 * These strings are the values stored in category; the seeding here uses IMPORTANT and PERKS
	 * but not MY_LIST.
	 */
	public static final String IMPORTANT = "Important";
	public static final String MY_LIST = "My List";
	public static final String PERKS = "Perks";
	
	
	
	/**
	 * Public and not final, so any change to the array alters later seeding. The order of entries
	 * here is the order in which tasks are created and saved.
	 */
	public static String[] IMPORTANT_TASK_IDEAS = new String[]{
	"Insurance Information",
	"Hospital Forms",
	"Loose-fitting change of clothes",
	"Maternity Bras & Nursing Pads",
	"Camera with Film or Memory card and batteries and/or it's charger.",
	"Cell Phones, Chargers and Important Numbers",
	"Eyeglasses (if needed)",
	"Approved car seat",
	"A coming-home outfit and blankets for your newborn", 
	"Change of clothes for your partner",
	"Comfortable going-home clothes"
	};
	
	public static String[] PERKS_TASK_IDEAS = new String[]{
				"Toiletries and Personal Items",
				"Light reading",
				"Music",
				"Movies",
				"Extra Pillow",
				"Slippers (that can get dirty)",
				"Hairdryer"
		};
	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isCompleted() {
		return completed;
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

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}
	public static ArrayList<Task> getImportantTaskIdeas(Child c){
		final ArrayList<Task> tasks = new ArrayList<Task>();
		for(String t:IMPORTANT_TASK_IDEAS){
			Task task = new Task();
			task.setChild(c);
			task.setCategory(IMPORTANT);
			task.setCompleted(false);
			task.setText(t);
			tasks.add(task);
			
		}
		return tasks;
	}
	public static ArrayList<Task> getPerkTaskIdeas(Child c){
		final ArrayList<Task> tasks = new ArrayList<Task>();
		for(String t:PERKS_TASK_IDEAS){
			Task task = new Task();
			task.setChild(c);
			task.setCategory(PERKS);
			task.setCompleted(false);
			task.setText(t);
			tasks.add(task);
		}
		return tasks;
	}
	/**
	 * Builds 11 important tasks and 7 perk tasks, saves the important ones first, then closes the
	 * Database once after both loops.
	 */
	public static void createDefaultTasks(Context context,Child c){
		final ArrayList<Task> tasks  = getImportantTaskIdeas(c);
		final Database db = new Database(context);
		for(Task t: tasks){
			db.save(t);
		}
		for(Task t: getPerkTaskIdeas(c)){
			db.save(t);
		}
		db.close();
	}
	
}
