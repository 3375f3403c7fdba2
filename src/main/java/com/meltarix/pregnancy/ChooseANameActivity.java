/*
 * Shows the stored names in a list backed by a cursor on the app database. Tapping a row reads
 * that row's Name, returns its text to the caller under the "name" extra with RESULT_OK, and
 * finishes. The database and cursor are opened in onCreate and held until onDestroy, which closes
 * the adapter's cursor before the database it came from. NameAdapter makes the rows and is
 * overridden here only so that the row itself takes the click.
 */
package com.meltarix.pregnancy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltarix.pregnancy.adapters.NameAdapter;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Name;

/**
 * Lists the baby names. Picking one returns it to the caller under the "name" extra.
 */
public class ChooseANameActivity extends Activity {
	/**
	 * The code a caller passes to startActivityForResult; the children list test checks the
	 * request it sees against this value.
	 */
	public static final int REQUEST_CODE = 2;

	private Database m_database;
	private NameAdapter m_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_a_name_activity);

		m_database = new Database(this);
		Cursor names = Name.getNamesCursor(m_database.getWritableDatabase());
		m_adapter = new NameAdapter(this, names, null) {
			@Override
			public View newView(Context context, Cursor c, ViewGroup parent) {
				ViewGroup row = (ViewGroup) super.newView(context, c, parent);
				// The favorite checkbox keeps its own clicks but must not take the row's.
				row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				return row;
			}
		};

		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(m_adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is the cursor positioned at the tapped row, so getFromCursor reads that
				// row's name.
				Name name = Name.getFromCursor((Cursor) parent.getItemAtPosition(position));

				Intent data = new Intent();
				data.putExtra("name", name.getName());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		m_adapter.getCursor().close();
		m_database.close();
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish, a pick included, slides this screen out to the right while the screen
		// beneath it stays still.
		overridePendingTransition(R.anim.none, android.R.anim.slide_out_right);
	}
}
