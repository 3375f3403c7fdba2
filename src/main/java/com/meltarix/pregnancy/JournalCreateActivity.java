/*
 * Screen for writing a new journal note. The save button builds a Note from the text field,
 * attaches it to the application's current child, stores it through Database and returns
 * RESULT_OK. Cancel finishes with no result set. Both exits go through the overridden finish,
 * which slides the screen out to the right.
 */
package com.meltarix.pregnancy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Note;

/**
 * Create journal activity
 */
public class JournalCreateActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journal_create_activity);
        setClickFunctions();
    }

    private void setClickFunctions() {
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JournalCreateActivity.this.finish();
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((EditText) findViewById(R.id.journalText)).getText().toString();

                Note note = new Note();
                note.setText(text);
                // The note is tied to whichever child BabyStepApp holds as current at the moment
                // save is pressed.
                note.setChild(((BabyStepApp) getApplication()).getCurrentChild());

                Database db = new Database(getActivity());
                db.save(note);

                JournalCreateActivity.this.setResult(Activity.RESULT_OK);
                JournalCreateActivity.this.finish();
            }
        });
    }

    private Activity getActivity() {
        return this;
    }

    @Override
    public void finish() {
        super.finish();
        // R.anim.none keeps the screen underneath still while this one slides off.
        overridePendingTransition(R.anim.none, android.R.anim.slide_out_right);
    }
}
