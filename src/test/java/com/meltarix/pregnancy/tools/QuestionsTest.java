/*
 * Drives the Doc Questions tool through ToolsScreen. A question is added through
 * QuestionCreateActivity, ticked to Answered and back, then edited, answered twice and deleted
 * from the long-press menu. After each step both tabs and the Database are checked. The second
 * test opens each edit screen with an id that no stored row is expected to have, and expects the
 * screen to be finishing right after setup.
 */
package com.meltarix.pregnancy.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meltarix.pregnancy.AnswerEditActivity;
import com.meltarix.pregnancy.MainActivity;
import com.meltarix.pregnancy.QuestionCreateActivity;
import com.meltarix.pregnancy.QuestionEditActivity;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.TaskEditActivity;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

	/**
	 * An empty tab shows this single row.
	 */
	private static final List<String> NONE = Arrays.asList("No questions yet");

	@Test
	public void questionIsAddedTickedEditedAnsweredAndDeleted() {
		MainActivity main = ToolsScreen.open(R.id.tool_doc_questions);
		Database db = ToolsScreen.db();
		assertEquals(NONE, ToolsScreen.rows(main, 0, R.id.title));

		// The action button starts QuestionCreateActivity; fill picks up that started intent and
		// passes the result back to MainActivity.
		main.findViewById(R.id.action).performClick();
		ToolsScreen.fill(main, QuestionCreateActivity.class, "Is coffee fine?");
		assertEquals(Arrays.asList("Is coffee fine?"), ToolsScreen.rows(main, 0, R.id.title));
		assertEquals("|Current Questions|Answered Questions", ToolsScreen.strip(main));

		// Ticking moves the question to Answered Questions, and the strip now shows that tab as
		// current.
		ToolsScreen.tick(main, 0, 0);
		assertEquals(NONE, ToolsScreen.rows(main, 0, R.id.title));
		assertEquals(Arrays.asList("Is coffee fine?"), ToolsScreen.rows(main, 1, R.id.title));
		assertEquals("Current Questions|Answered Questions|", ToolsScreen.strip(main));
		// getCurrentQuestions leaves answered questions out.
		assertTrue(db.getCurrentQuestions(ToolsScreen.child()).isEmpty());

		ToolsScreen.tick(main, 1, 0);
		assertEquals(NONE, ToolsScreen.rows(main, 1, R.id.title));
		assertEquals(Arrays.asList("Is coffee fine?"), ToolsScreen.rows(main, 0, R.id.title));
		assertTrue(db.getAnsweredQuestions(ToolsScreen.child()).isEmpty());

		// The long-press menu items used here are 0 to edit the question, 1 to edit the answer and
		// 2 to delete.
		ToolsScreen.menu(main, 0, 0, 0);
		// fill returns the text shown first, which proves the edit screen opened filled with the
		// old question.
		assertEquals("Is coffee fine?", ToolsScreen.fill(main, QuestionEditActivity.class, "Is tea fine?"));
		assertEquals(Arrays.asList("Is tea fine?"), ToolsScreen.rows(main, 0, R.id.title));

		ToolsScreen.menu(main, 0, 0, 1);
		ToolsScreen.fill(main, AnswerEditActivity.class, "Yes, a cup a day");
		// Adding an answer leaves the question in the current list.
		Question question = db.getCurrentQuestions(ToolsScreen.child()).get(0);
		assertEquals("Is tea fine?", question.getQuestion());
		assertEquals("Yes, a cup a day", question.getAnswer());
		ToolsScreen.menu(main, 0, 0, 1);
		// The second answer edit opens showing the stored answer.
		assertEquals("Yes, a cup a day", ToolsScreen.fill(main, AnswerEditActivity.class, "Yes"));

		ToolsScreen.menu(main, 0, 0, 2);
		assertEquals(NONE, ToolsScreen.rows(main, 0, R.id.title));
		assertEquals(NONE, ToolsScreen.rows(main, 1, R.id.title));
		// getAllQuestions covers both lists, so an empty result means the row was deleted.
		assertTrue(db.getAllQuestions(ToolsScreen.child()).isEmpty());
	}

	@Test
	public void editScreensCloseForAnItemNoLongerStored() {
		// The same extra serves both question screens, and "task" serves TaskEditActivity.
		Intent question = new Intent().putExtra("question", 99);
		assertTrue(Robolectric.buildActivity(QuestionEditActivity.class, question).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(AnswerEditActivity.class, question).setup().get().isFinishing());
		Intent task = new Intent().putExtra("task", 99);
		assertTrue(Robolectric.buildActivity(TaskEditActivity.class, task).setup().get().isFinishing());
	}
}
