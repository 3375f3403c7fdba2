package com.crashlytics.android;

import android.content.Context;

/**
 * Stand-in for the outside crash-report service, which cannot be had here. It reports nothing.
 */
public class Crashlytics {
	public static void start(Context context) {
	}
}
