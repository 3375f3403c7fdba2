/*
 * Opens an existing journal note for editing in the same layout the create screen uses. onCreate
 * reads the note id from the "journal" extra, loads the note from Database and fills the text
 * field with it. Save overwrites the note's text, stores it and returns RESULT_OK. Cancel leaves
 * the note unchanged.
 */
package com.meltarix.pregnancy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Note;

/**
 * Read journal activity
 */
public class JournalReadActivity extends Activity {

    /**
     * Public request code for starting this screen for a result.
     */
    public static final int REQUEST_CODE = 23;

    /**
     * Loaded once in onCreate. The save handler edits and saves this same object.
     */
    private Note journal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journal_create_activity);

        int journalId = getIntent().getIntExtra("journal", -1);
        // -1 is the default when no id was passed. In that case the user sees a toast and the
        // screen closes before any lookup.
        if (journalId == -1) {
            Toast.makeText(this, "Failed to load journal entry", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // load the journal entry
        Database db = new Database(this);
        this.journal = db.getNote(journalId);
        ((EditText) findViewById(R.id.journalText)).setText(this.journal.getText());

        setClickFunctions();
    }

    private void setClickFunctions() {
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JournalReadActivity.this.finish();
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((EditText) findViewById(R.id.journalText)).getText().toString();
                journal.setText(text);

                Database db = new Database(getActivity());
                db.save(journal);

                JournalReadActivity.this.setResult(Activity.RESULT_OK);
                JournalReadActivity.this.finish();
            }
        });
    }

    private Activity getActivity() {
        return this;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, android.R.anim.slide_out_right);
    }
}
