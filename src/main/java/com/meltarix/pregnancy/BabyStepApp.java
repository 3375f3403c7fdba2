/*
 * Application subclass that publishes itself and its application context through static getters
 * once onCreate runs, and holds the current child that activities read. The getters return null
 * before onCreate.
 */
package com.meltarix.pregnancy;

import android.app.Application;
import android.content.Context;

import com.meltarix.pregnancy.models.Child;

public class BabyStepApp extends Application {
	private static BabyStepApp s_instance;
	private static Context s_appContext;
	private Child currentChild;
 
	@Override
	public void onCreate() {
		s_instance = this;
		s_appContext = getApplicationContext();
	} 
	
	public void setCurrentChild(Child child) {
		currentChild = child;
	}
	
	public Child getCurrentChild() {
		return currentChild;
	}
	
	public static BabyStepApp getInstance() {
		return s_instance;
	}
	
	public static Context getAppContext() {
		return s_appContext;
	}
}
