/*
 * Lets the user edit the answer to one stored question. onCreate reads the question id from the
 * "question" extra, loads the question from Database and puts its current answer in the text
 * field. The save button writes the edited text back and returns RESULT_OK. The activity finishes
 * at once if the id is missing or no question is found.
 */
package com.meltarix.pregnancy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Question;

public class AnswerEditActivity extends Activity {
	
	/**
	 * Public request code for starting this screen for a result.
	 */
	public static final int REQUEST_CODE = 45;
	
	private Question question;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the question-creation layout. Its questionText field holds the answer here, so
		// its hint is changed to ask for an answer.
		setContentView(R.layout.questions_create_activity);
		
		// -1 means no id was passed.
		int id = getIntent().getIntExtra("question", -1);
		if (id == -1) {
			finish();
		} else {
			// load the question
			Database db = new Database(getActivity());
			question = db.getQuestion(id);
			db.close();
			
			if (question == null) {
				finish();
			} else {
				// show the current answer
				((EditText)findViewById(R.id.questionText)).setHint(getString(R.string.what_is_the_answer_to_this_question));
				((EditText)findViewById(R.id.questionText)).setText(question.getAnswer());
				
				setClickFunctions();
			}
		}
	}
	
	private void setClickFunctions() {
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((EditText)findViewById(R.id.questionText)).getText().toString();
				question.setAnswer(text);
				
				Database db = new Database(getActivity());
				db.save(question);
				
				AnswerEditActivity.this.setResult(Activity.RESULT_OK);
				AnswerEditActivity.this.finish();
			}
		});
	}

    protected Activity getActivity() {
    	return this;
    }
    
    @Override
    public void finish() {
    	super.finish();
		overridePendingTransition(R.anim.none, android.R.anim.slide_out_right);
    }
}
