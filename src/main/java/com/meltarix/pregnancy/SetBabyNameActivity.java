/*
 * Sets the baby name of the current child. On save the trimmed text goes into the Child held by
 * the application and is stored through Database. The screen then returns RESULT_OK and closes,
 * even when nothing was saved.
 */
package com.meltarix.pregnancy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;

public class SetBabyNameActivity extends Activity {
   public static final int REQUEST_CODE = 5;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.set_baby_name_activity);
      setClickFunctions();
   }

   private void setClickFunctions() {
      findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            String babyNameText = ((EditText) findViewById(R.id.babyNameText)).getText().toString();
            // Trimming first makes a name of only spaces, such as "   ", empty, so it is skipped
            // and the stored name stays unchanged.
            babyNameText = babyNameText.trim();
            if (babyNameText != null && babyNameText.length() != 0) {
               Child child = ((BabyStepApp) getApplication()).getCurrentChild();
               child.setBabyName(babyNameText);
               // Only non-empty input reaches the database; the Child object is changed before the
               // save, so the application's copy shows the new name as well.
               Database database = new Database(getActivity());
               database.save(child);
            }
            // Reached for both saved and skipped input, so RESULT_OK does not tell the caller
            // whether the name changed.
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
