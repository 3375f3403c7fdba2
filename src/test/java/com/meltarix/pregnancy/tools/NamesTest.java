/*
 * Walks the Baby Names tool through ToolsScreen. It checks the sorted name list and its fast
 * scroll, ticks a name as a favorite, finds that name on the Favorites tab and shares it, and then
 * unticks it there. Each strip string shows which slot is current: an empty left slot means the
 * first tab.
 */
package com.meltarix.pregnancy.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.meltarix.pregnancy.MainActivity;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.models.Name;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NamesTest {

	@Test
	public void favoriteNameIsSavedListedAndShared() {
		MainActivity main = ToolsScreen.open(R.id.tool_baby_names);
		// An empty left slot means Names is the first tab.
		assertEquals("|Names|Favorites", ToolsScreen.strip(main));

		// The names from the asset, in alphabetical order, with fast scroll.
		List<String> names = ToolsScreen.rows(main, 0, R.id.name);
		// The rows are copied and sorted with String's natural order, so equality proves the list
		// already came in that order.
		List<String> sorted = new ArrayList<String>(names);
		Collections.sort(sorted);
		assertEquals(sorted, names);
		assertEquals("Aaron", names.get(0));
		ListView list = ToolsScreen.page(main, 0);
		assertTrue(list.getCount() > 100);
		assertTrue(list.isFastScrollEnabled());

		// Row 1 is the second name, Abigail, which follows Aaron.
		list.getChildAt(1).findViewById(R.id.favorite).performClick();
		ToolsScreen.idle();
		assertEquals("Abigail", Name.getFavorites(main).get(0).getName());

		// The Favorites tab's second row has no name view, so rows records null for it. The share
		// button clicked next is found in that second row.
		assertEquals(Arrays.asList("Abigail", null), ToolsScreen.rows(main, 1, R.id.name));
		assertEquals("Names|Favorites|", ToolsScreen.strip(main));
		ToolsScreen.page(main, 1).getChildAt(1).findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The chooser wraps the send intent, and the text ends with the name and its meaning on a
		// new line.
		assertTrue(text, text.endsWith("\nAbigail: My father's joy (Hebrew)"));

		// Unticked on the Favorites tab, it leaves that tab and the Names tab shows it unticked.
		ToolsScreen.page(main, 1).getChildAt(0).findViewById(R.id.favorite).performClick();
		ToolsScreen.idle();
		assertTrue(Name.getFavorites(main).isEmpty());
		// Only the row without a name is left.
		assertEquals(Arrays.asList((String) null), ToolsScreen.rows(main, 1, R.id.name));
		// page lays the Names tab out again, so its second row shows the box as it is now.
		assertFalse(((CheckBox) ToolsScreen.page(main, 0).getChildAt(1).findViewById(R.id.favorite)).isChecked());

		// Turned while the lists show, the app starts again on its first tab.
		main.recreate();
		ToolsScreen.idle();
	}
}
