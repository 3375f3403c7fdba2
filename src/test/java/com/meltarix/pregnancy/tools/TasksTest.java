/*
 * Drives the Prepared checklist tool through ToolsScreen. The Ideas tab lists an "Important"
 * header, the Task.IMPORTANT_TASK_IDEAS, a "Perks" header and the PERKS_TASK_IDEAS, and My List
 * holds tasks added through TaskCreateActivity. Ticked tasks from either list move to Completed
 * Tasks in tick order, and unticking sends each one to the end of its own group. The second test
 * ticks a second box before the first row has finished sliding out.
 */
package com.meltarix.pregnancy.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.meltarix.pregnancy.MainActivity;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.TaskCreateActivity;
import com.meltarix.pregnancy.TaskEditActivity;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

	/**
	 * An empty list shows this single row.
	 */
	private static final List<String> NONE = Arrays.asList("No Tasks");

	@Test
	public void tasksAreAddedTickedBackToTheirListEditedAndDeleted() {
		MainActivity main = ToolsScreen.open(R.id.tool_prepared_checklist);
		Database db = ToolsScreen.db();
		List<String> ideas = new ArrayList<String>();
		ideas.add("Important");
		ideas.addAll(Arrays.asList(Task.IMPORTANT_TASK_IDEAS));
		ideas.add("Perks");
		ideas.addAll(Arrays.asList(Task.PERKS_TASK_IDEAS));
		// Row indices count the two headers, so with L important ideas the first Important idea is
		// row 1 and the first Perks idea is row L + 2.
		assertEquals(ideas, ToolsScreen.rows(main, 0, R.id.title));
		assertEquals("|Ideas|My List", ToolsScreen.strip(main));

		// Swiping to My List first makes the action button add there, and the strip then fills all
		// three slots.
		ToolsScreen.page(main, 1);
		assertEquals("Ideas|My List|Completed Tasks", ToolsScreen.strip(main));
		main.findViewById(R.id.action).performClick();
		ToolsScreen.fill(main, TaskCreateActivity.class, "Pack snacks");
		assertEquals(Arrays.asList("Pack snacks"), ToolsScreen.rows(main, 1, R.id.title));

		// One task of each list is ticked: My List's, the first Important and the first Perks.
		ToolsScreen.tick(main, 1, 0);
		ToolsScreen.tick(main, 0, 1);
		ToolsScreen.tick(main, 0, Task.IMPORTANT_TASK_IDEAS.length + 1);
		List<String> done = Arrays.asList("Pack snacks", Task.IMPORTANT_TASK_IDEAS[0], Task.PERKS_TASK_IDEAS[0]);
		assertEquals(done, ToolsScreen.rows(main, 2, R.id.title));
		assertEquals(NONE, ToolsScreen.rows(main, 1, R.id.title));
		// Two ideas left the list, and both headers stay.
		assertEquals(ideas.size() - 2, ToolsScreen.rows(main, 0, R.id.title).size());
		assertEquals(3, db.getCompletedTasks(ToolsScreen.child()).size());

		// Unticked, each goes back to the end of its own list.
		ToolsScreen.tick(main, 2, 0);
		ToolsScreen.tick(main, 2, 0);
		ToolsScreen.tick(main, 2, 0);
		assertEquals(NONE, ToolsScreen.rows(main, 2, R.id.title));
		assertEquals(Arrays.asList("Pack snacks"), ToolsScreen.rows(main, 1, R.id.title));
		// Removing index 1 shifts the Perks header to index L, and adding at index L puts the
		// first Important idea last in its group. The first Perks idea is then at L + 2 and moves
		// to the very end.
		ideas.add(Task.IMPORTANT_TASK_IDEAS.length, ideas.remove(1));
		ideas.add(ideas.remove(Task.IMPORTANT_TASK_IDEAS.length + 2));
		assertEquals(ideas, ToolsScreen.rows(main, 0, R.id.title));
		// The database counts show that unticking kept every task.
		assertEquals(Task.IMPORTANT_TASK_IDEAS.length, db.getImportantTasks(ToolsScreen.child()).size());
		assertEquals(Task.PERKS_TASK_IDEAS.length, db.getPerksTasks(ToolsScreen.child()).size());

		// On My List, menu item 0 edits and item 1 deletes.
		ToolsScreen.menu(main, 1, 0, 0);
		// fill reads R.id.questionText here as well, so the task screens use that field id too.
		assertEquals("Pack snacks", ToolsScreen.fill(main, TaskEditActivity.class, "Pack fruit"));
		assertEquals(Arrays.asList("Pack fruit"), ToolsScreen.rows(main, 1, R.id.title));
		assertEquals("Pack fruit", db.getMyTasks(ToolsScreen.child()).get(0).getText());

		ToolsScreen.menu(main, 1, 0, 1);
		assertEquals(NONE, ToolsScreen.rows(main, 1, R.id.title));
		assertTrue(db.getMyTasks(ToolsScreen.child()).isEmpty());
	}

	@Test
	public void tasksTickedWhileAnotherSlidesOutAreTheOnesCompleted() {
		MainActivity main = ToolsScreen.open(R.id.tool_prepared_checklist);
		ListView ideas = ToolsScreen.page(main, 0);
		ideas.getChildAt(1).findViewById(R.id.check).performClick();
		// The second box is ticked while the first row still slides out.
		ideas.getChildAt(2).findViewById(R.id.check).performClick();
		// One second lets both slide animations finish.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		List<String> done = Arrays.asList(Task.IMPORTANT_TASK_IDEAS[0], Task.IMPORTANT_TASK_IDEAS[1]);
		// The two tasks whose boxes were tapped are the ones completed, in tap order, even though
		// the rows moved between the taps.
		assertEquals(done, ToolsScreen.rows(main, 2, R.id.title));
	}
}
