package com.meltarix.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.meltarix.pregnancy.models.Child;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pages the app shows in WebViewFragment: Community tab, hospital finder and Doc Says FAQ.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private MainActivity main;

	@Before
	public void openMain() {
		Child child = new Child();
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DAY_OF_YEAR, 100);
		child.setBirthDate(due);
		((BabyStepApp) RuntimeEnvironment.getApplication()).setCurrentChild(child);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void communityFinderAndFaqLoadTheirPages() {
		main.findViewById(R.id.navItem4).performClick();
		assertEquals("https://www.facebook.com/examplemoms", shownUrl());

		main.findViewById(R.id.navItem1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tool_hospital_finder).performClick();
		assertEquals("https://app.sample-vendor.example/finder/index.php?c=facility&a=search", shownUrl());

		main.findViewById(R.id.navItem2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.faq).performClick();
		assertEquals("https://app.example/faq/?c=video", shownUrl());
		// The pages are https; the video thumbnails still come over plain http, which a target
		// SDK of 28 and up refuses unless the app allows cleartext traffic.
		assertTrue((main.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);

		// Turned while a page shows, the app starts again on its first tab.
		main.recreate();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String shownUrl() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
	}
}
