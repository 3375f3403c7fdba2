/*
 * Creates a question for the child the application currently tracks. The save button reads the
 * text field, sets it on a new Question together with that child, stores it through Database, and
 * then returns RESULT_OK and closes.
 */
package com.meltarix.pregnancy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Question;

public class QuestionCreateActivity extends Activity {
    
    /**
     * Request code for callers that start this screen for a result.
     */
    public  static final int REQUEST_CODE = 4;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.questions_create_activity);
        setClickFunctions();
    }
    
    private void setClickFunctions() {
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is saved exactly as typed, so an empty field still stores a question
                // with empty text.
                String questionText = ((EditText)findViewById(R.id.questionText)).getText().toString();
                Question question = new Question();
                question.setQuestion(questionText);
                question.setChild(((BabyStepApp)getApplication()).getCurrentChild());
                // getActivity returns this activity, so the listener can pass the activity rather
                // than the anonymous listener.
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
        // Replaces the default close transition with a slide out to the right.
        overridePendingTransition(R.anim.none, android.R.anim.slide_out_right);
    }
}
