/*
 * Walks the user through three steps for adding a child: a type fragment, a date fragment and a
 * done fragment, shown in turn in one frame with a single Next button. The step field records
 * which one is on screen; next() advances it, and a back-stack listener moves it back when
 * fragments are popped, since the type fragment is not on the back stack while date and done each
 * add one entry. Fragments fill in the shared Child from getChild and set the type through
 * setChildType. At the last step, next() saves the child, creates its default tasks and finishes
 * with RESULT_OK.
 */
package com.meltarix.pregnancy.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.fragments.CreateAChildDateFragment;
import com.meltarix.pregnancy.fragments.CreateAChildDoneFragment;
import com.meltarix.pregnancy.fragments.CreateAChildTypeFragment;
import com.meltarix.pregnancy.interfaces.CreateAChildInterface;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Task;

public class CreateAChildActivity extends Activity implements CreateAChildInterface
{
    /**
     * The request code that ChildrenActivity starts this activity with.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Steps of the flow; each matches a back-stack depth of 0, 1 or 2.
     */
    public enum CreateAChildStep
    {
        Type, Date, Done
    }
    
    /**
     * Set during the type step and passed to the date fragment when it is built.
     */
    public enum ChildType
    {
        Pregnancy, Child
    }

    /**
     * Starts empty and is filled in by the fragments before it is saved at the Done step.
     */
    private Child child = new Child();
    private CreateAChildStep step = CreateAChildStep.Type;
    private ChildType type;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_a_child_activity);

        setClickFunctions();
        startCreateAChildAction();
        
        //this listener will detect any back pressed on fragment level - not just action bar pressed up.
        getFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener()
                {
                    public void onBackStackChanged()
                    {
                      
                        // The depth tells which fragment is showing: 0 is the type fragment, 1 the
                        // date fragment, 2 the done fragment.
                        int backStackSize = getFragmentManager().getBackStackEntryCount();
                        if(backStackSize == 0)
                        {
                          // Only the step is reset here; the button's visibility and label are
                          // left as they were.
                          step = CreateAChildStep.Type;
                        }
                        else if(backStackSize == 1)
                        {
                          // Back from Done keeps the picked date, so Next shows again. On the way
                          // in, showDateFragment hid it until a date is picked.
                          if(step == CreateAChildStep.Done)
                          {
                            showNextButton();
                          }
                          step = CreateAChildStep.Date;
                        }
                        else if(backStackSize == 2)
                        {
                          // The listener also fires when showDoneFragment pushes its entry, so
                          // this is where the button reads "Done" on the way forward.
                          step = CreateAChildStep.Done;
                          showDoneButton();
                        }
                    }
                });
    }

    private void startCreateAChildAction()
    {
        step = CreateAChildStep.Type;

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Replaced without addToBackStack, so back from this step finishes the activity instead of
        // popping a fragment.
        ft.replace(R.id.fragmentFrame, new CreateAChildTypeFragment(this));
        ft.commit();
    }

    private void setClickFunctions()
    {
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                next();
            }
        });
    }

    @Override
    public void finish()
    {
        super.finish();
        // Runs on every finish, including back from the first step, so the activity always leaves
        // with the slide-out animation.
        overridePendingTransition(R.anim.none, android.R.anim.slide_out_right);
    }

    public void next()
    {
        if(step == CreateAChildStep.Type)
        {
            // The step changes before the transaction is committed, so when the listener sees
            // depth 1 the step is already Date, not Done, and Next stays hidden.
            step = CreateAChildStep.Date;

            showDateFragment();
        }
        else if(step == CreateAChildStep.Date)
        {
            step = CreateAChildStep.Done;

            showDoneFragment();
        }
        else if(step == CreateAChildStep.Done)
        {
            Database db = new Database(this);
            // Saving and task creation happen only here, so leaving the flow at any earlier step
            // stores nothing.
            db.save(child);
            Task.createDefaultTasks(this, child);

            // RESULT_OK makes ChildrenActivity reload and redraw its list.
            setResult(RESULT_OK);
            finish();
        }
        else
        {
            finish();
        }
    }

    private void showDoneFragment()
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        ft.replace(R.id.fragmentFrame, new CreateAChildDoneFragment(this));
        ft.addToBackStack("Create");
        ft.commit();
    }

    private void showDateFragment()
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        // type is read now, so it must be set during the type step before Next is pressed, or the
        // date fragment gets null.
        ft.replace(R.id.fragmentFrame, new CreateAChildDateFragment(this, type));
        ft.addToBackStack("Create");
        ft.commit();

        hideNextButton();
    }

    public Child getChild()
    {
        return child;
    }

    public void showNextButton()
    {
        findViewById(R.id.next).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.next)).setText("Next");
    }

    public void hideNextButton()
    {
        findViewById(R.id.next).setVisibility(View.GONE);
    }

    public void showDoneButton()
    {
        findViewById(R.id.next).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.next)).setText("Done");
    }
    
    public void setChildType(ChildType type)
    {
        this.type = type;
    }
    
    public ChildType getChildType()
    {
        return this.type;
    }
}
