package com.meltarix.pregnancy.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltarix.pregnancy.BabyStepApp;
import com.meltarix.pregnancy.DiaryTest;
import com.meltarix.pregnancy.MainActivity;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.adapters.TabAdapter;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Task;
import com.meltarix.pregnancy.views.TabViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Opens a tool from MainActivity's Tools tab for a child saved as CreateAChildActivity saves it. */
class ToolsScreen {

	static MainActivity open(int toolId) {
		Child child = new Child();
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DAY_OF_YEAR, 100);
		child.setBirthDate(due);
		new Database(RuntimeEnvironment.getApplication()).save(child);
		Task.createDefaultTasks(RuntimeEnvironment.getApplication(), child);
		((BabyStepApp) RuntimeEnvironment.getApplication()).setCurrentChild(child);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.navItem1).performClick();
		idle();
		main.findViewById(toolId).performClick();
		idle();
		return main;
	}

	static Child child() {
		return ((BabyStepApp) RuntimeEnvironment.getApplication()).getCurrentChild();
	}

	static Database db() {
		return new Database(RuntimeEnvironment.getApplication());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Swipes to the tab and returns its list, laid out as on a phone screen. */
	static ListView page(MainActivity main, int tab) {
		TabViewPager pager = (TabViewPager) main.findViewById(R.id.tabViewPager1);
		pager.setCurrentItem(tab, false);
		idle();
		ListView list = (ListView) ((TabAdapter) pager.getAdapter()).getFragment(tab).getView();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list;
	}

	/** The swipe tab's three slots, e.g. "Names|Favorites|". */
	static String strip(MainActivity main) {
		return ((TextView) main.findViewById(R.id.leftTab)).getText() + "|"
				+ ((TextView) main.findViewById(R.id.currentTab)).getText() + "|"
				+ ((TextView) main.findViewById(R.id.rightTab)).getText();
	}

	/** The texts of a tab's rows, read from the view with the given id in each row. */
	static List<String> rows(MainActivity main, int tab, int textId) {
		ListView list = page(main, tab);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(textId);
			rows.add(text == null ? null : text.getText().toString());
		}
		return rows;
	}

	/** Ticks or unticks the row's box and lets the row's slide animation end. */
	static void tick(MainActivity main, int tab, int row) {
		page(main, tab).getChildAt(row).findViewById(R.id.check).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	/**
	 * Starts the screen the fragment asked for, types the text, saves and hands the result back.
	 * Returns the text the screen showed first.
	 */
	static String fill(MainActivity main, Class<? extends Activity> screen, String text) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		EditText field = (EditText) activity.findViewById(R.id.questionText);
		String shown = field.getText().toString();
		field.setText(text);
		activity.findViewById(R.id.save).performClick();
		shadowOf(main).receiveResult(intent, shadowOf(activity).getResultCode(), null);
		idle();
		return shown;
	}

	/** Long-presses a row and picks an item of the menu it opens. */
	static void menu(MainActivity main, int tab, int row, int item) {
		DiaryTest.longPress(page(main, tab).getChildAt(row));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}
}
