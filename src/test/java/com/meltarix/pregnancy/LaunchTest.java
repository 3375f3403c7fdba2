/*
 * Launches the app through the package's launch intent under Robolectric, lets the splash screen's
 * delay pass on the main looper, and checks that it starts the children list and finishes itself.
 * The started intent then builds the children list, whose visible text is collected by a recursive
 * walk over its view tree and printed before the add button is checked.
 */
package com.meltarix.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.meltarix.pregnancy.activities.ChildrenActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does: the splash runs to its end and the children list follows.
 * Run alone (see README) it prints what the children list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashEndsOnChildrenList() {
		// The launch intent comes from the package manager, so the manifest's launcher entry must
		// exist and point the app's start here.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.meltarix.pregnancy");
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();

		// Two seconds of simulated looper time let the splash's posted delay run; a longer delay
		// would leave no next started activity, and next.getComponent would fail on null.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ChildrenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Activity children = Robolectric.buildActivity(ChildrenActivity.class, next).setup().get();
		StringBuilder screen = new StringBuilder();
		print(children.findViewById(android.R.id.content), screen);
		System.out.println("Children list shows:\n" + screen);
		assertTrue(children.findViewById(R.id.addItem).isShown());
	}

	/**
	 * Depth-first walk that skips a hidden view together with its whole subtree and appends each
	 * non-empty TextView text on its own indented line, visiting a ViewGroup's children in child
	 * order.
	 */
	static void print(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
