/*
 * Edits an existing question whose integer id comes in the "question" extra. onCreate loads the
 * question from Database and fills the text field of the shared create layout. Only after that
 * does it wire the save button, which writes the edited text back into the same Question object
 * and saves it. If the id is missing or no question is found, the screen finishes at once and no
 * save handler is attached.
 */
package com.meltarix.pregnancy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Question;

public class QuestionEditActivity extends Activity {
    
    public  static final int REQUEST_CODE = 44;
    
    /**
     * Set only when the lookup succeeds. The save listener depends on it being non-null, which
     * holds because the listener is attached only after that check.
     */
    private Question question;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.questions_create_activity);

        // -1 stands for a missing extra: a launch without an id reads -1 and closes the screen
        // immediately.
        int questionID = getIntent().getIntExtra("question", -1);
        if(questionID == -1) {
            finish();
        } else {
            Database database = new Database(getActivity());
            question = database.getQuestion(questionID);
            // The database used for the lookup is closed right away; the save path opens its own
            // instance.
            database.close();
            if(question == null) {
                finish();
            } else {
                ((EditText) findViewById(R.id.questionText)).setText(question.getQuestion());
                setClickFunctions();
            }
        }
    }
    
    private void setClickFunctions() {
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String questionText = ((EditText)findViewById(R.id.questionText)).getText().toString();
                // Changes the loaded object in place, so the object passed to save is the one that
                // getQuestion returned.
                question.setQuestion(questionText);
                Database database = new Database(getActivity());
                database.save(question);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
    
    protected Activity getActivity() {
        return this;
    }
    
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, android.R.anim.slide_out_right);
    }
}
