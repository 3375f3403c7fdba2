/*
 * Adds a task for the application's current child. The save button reads the text field, builds a
 * Task that starts not completed in the MY_LIST category, stores it through Database, and returns
 * RESULT_OK before closing.
 */
package com.meltarix.pregnancy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Task;

public class TaskCreateActivity extends Activity {
    
    public  static final int REQUEST_CODE = 4;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_create_activity);
        setClickFunctions();
    }
    
    private void setClickFunctions() {
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The task layout names its input field questionText, the same id the question
                // screens use.
                String taskText = ((EditText)findViewById(R.id.questionText)).getText().toString();
                Task task = new Task();
                task.setText(taskText);
                // Every task created here starts unfinished and goes into MY_LIST, whatever screen
                // launched it.
                task.setCompleted(false);
                task.setCategory(Task.MY_LIST);
                task.setChild(((BabyStepApp)getApplication()).getCurrentChild());
                Database database = new Database(getActivity());
                database.save(task);
                setResult(RESULT_OK);
                // RESULT_OK is set before finish so the calling activity gets it in its result
                // callback.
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
