/*
 * Lists the current child's journal notes as rows built by hand inside a list container, and opens
 * activities to write or read a note. Notes are loaded from Database when the view is created and
 * reloaded after the create or read activity returns RESULT_OK, or after a delete chosen from a
 * row's long-press menu. Each reload clears the rows and rebuilds them. As an AddInterface, it
 * lets the host start the same create flow as the add control.
 */
package com.meltarix.pregnancy.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltarix.pregnancy.BabyStepApp;
import com.meltarix.pregnancy.JournalCreateActivity;
import com.meltarix.pregnancy.JournalReadActivity;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.interfaces.AddInterface;
import com.meltarix.pregnancy.interfaces.ViewPagerRefreshInterface;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Note;

import java.util.ArrayList;

public class JournalFragment extends Fragment implements AddInterface{

	private ViewPagerRefreshInterface vInterface;

	/**
	 * These request codes let onActivityResult reload only for results from the create and read
	 * activities.
	 */
	public static final int REQUEST_JOURNAL_CREATE = 21;
	private static final int REQUEST_JOURNAL_READ = JournalReadActivity.REQUEST_CODE;
	/**
	 * Set in onCreateView; onActivityResult uses it, so results must arrive after the view exists.
	 */
	private Database database;
	private ArrayList<Note> journalEntries;

	/**
	 * The system re-creates a page through this constructor after a rotation.
	 */
	public JournalFragment() {
		this(null);
	}

	public JournalFragment(ViewPagerRefreshInterface vInterface) {
		this.vInterface = vInterface;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.journal_fragment, container, false);

		database = new Database(getActivity());
		
		Child child = ((BabyStepApp)getActivity().getApplication()).getCurrentChild();
		journalEntries = database.getAllNotes(child);

		setJournalList(view);
		setClickFunctions(view);

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads; a cancelled create or read leaves the rows as they are.
		if (requestCode == REQUEST_JOURNAL_CREATE || requestCode == REQUEST_JOURNAL_READ) {
			if (resultCode == Activity.RESULT_OK) {
				Child child = ((BabyStepApp)getActivity().getApplication()).getCurrentChild();
				journalEntries = database.getAllNotes(child);
				clearJournalList(getView());
				setJournalList(getView());	
			}
		}
	}

	private void setClickFunctions(View view) {
		view.findViewById(R.id.addItem).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createJournal();
			}
		});
	}

	private void createJournal() {
		Intent journal = new Intent();
		journal.setClass(getActivity(), JournalCreateActivity.class);
		startActivityForResult(journal, REQUEST_JOURNAL_CREATE);
		// Called right after starting the activity, so it sets that transition: the new screen
		// slides in from the left, and R.anim.none is used for this one.
		getActivity().overridePendingTransition(android.R.anim.slide_in_left, R.anim.none);
	}

	// Removes every list row except the first child of the list container.
	private void clearJournalList(View view) {
		// Example: with the first child plus three rows the count is 4, so this is 3 and the loop
		// removes indices 3, 2 and 1, leaving index 0.
		int totalJournalEntries = ((ViewGroup) view.findViewById(R.id.list)).getChildCount() - 1;

		for (int i = totalJournalEntries; i > 0; i--) {
			((ViewGroup) view.findViewById(R.id.list)).removeViewAt(i);
		}
	}

	private void setJournalList(final View v) {
		// With no notes the add control is shown again, since each added row hides it.
		if (journalEntries.size() == 0) {
			v.findViewById(R.id.addItem).setVisibility(View.VISIBLE);
		} else {
			for (int i = 0; i < journalEntries.size(); i++) {
				final Note note = journalEntries.get(i);
				addJournalToList(note, (i == journalEntries.size() - 1), v);
			}
		}
	}

	private void addJournalToList(final Note note, boolean last, final View v) {
		v.findViewById(R.id.addItem).setVisibility(View.GONE);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated against the list for its layout params but not attached; addView at the end of
		// this method attaches it.
		View journalRow = inflater.inflate(R.layout.child_list_item, ((ViewGroup) v.findViewById(R.id.list)), false);
		((TextView) journalRow.findViewById(R.id.baby_name)).setText(note.getText());

		if (last) {
			journalRow.findViewById(R.id.dividerLine).setVisibility(View.GONE);
		}

		journalRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewJournal(note);
			}
		});

		journalRow.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View clickedView) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				builder.setItems(new String[] { "View Journal Entry", "Delete" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Index 1 is "Delete"; index 0 and any other value fall through to viewing
						// the note.
						if (which == 1) {
							Database database = new Database(getActivity());
							database.delete(note);

							Child child = ((BabyStepApp)getActivity().getApplication()).getCurrentChild();
							// Reloads every note instead of removing one row, and the rebuild also
							// picks the new last row to lose its divider.
							journalEntries = database.getAllNotes(child);

							clearJournalList(v);
							setJournalList(v);
						} else {
							viewJournal(note);
						}
					}
				});
				builder.create().show();
				return true;
			}
		});

		((ViewGroup) v.findViewById(R.id.list)).addView(journalRow);
	}

	protected void viewJournal(Note note) {
		Intent journal = new Intent();
		journal.setClass(getActivity(), JournalReadActivity.class);
		// The read activity gets only the note id, under the "journal" key.
		journal.putExtra("journal", note.getId());
		startActivityForResult(journal, REQUEST_JOURNAL_READ);
	}

	@Override
	public void add() {
		// Same path as the add control, so the result reaches onActivityResult with
		// REQUEST_JOURNAL_CREATE.
		createJournal();
	}

	@Override
	public int getImage() {
		return R.drawable.ic_add_journal;
	}

}
