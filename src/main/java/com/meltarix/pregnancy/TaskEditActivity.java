/*
 * Edits an existing task whose integer id comes in the "task" extra. onCreate loads the task from
 * Database and shows its text in the create layout's field. Only then does it attach the save
 * handler, which updates that same Task's text and stores it. A missing id or a failed lookup
 * closes the screen without attaching a handler.
 */
package com.meltarix.pregnancy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Task;

public class TaskEditActivity extends Activity {
    
    public  static final int REQUEST_CODE = 42;
    
    /**
     * Non-null whenever the save listener exists, because the listener is attached only after the
     * lookup returns a task.
     */
    private Task task;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_create_activity);

        // -1 stands for a missing extra: a launch without an id reads -1 and closes the screen.
        int taskId = getIntent().getIntExtra("task", -1);
        if(taskId == -1) {
            finish();
        } else {
            
            Database database = new Database(getActivity());
            task = database.getTask(taskId);
            // The database used for reading is closed at once; saving opens a new instance.
            database.close();
            
            if(task == null) {
                finish();
            } else {
                
                ((EditText) findViewById(R.id.questionText)).setText(task.getText());
                setClickFunctions();
            }
        }
    }
    
    private void setClickFunctions() {
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String taskText = ((EditText)findViewById(R.id.questionText)).getText().toString();
                // Only the text changes. The completed flag and category loaded from the database
                // are kept on the same object passed to save.
                task.setText(taskText);
                Database database = new Database(getActivity());
                database.save(task);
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
