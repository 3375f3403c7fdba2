/*
 * Lists the stored children from Database as inflated rows, and each row opens MainActivity for
 * that child, with long-press options to view, rename or delete. The children field is the
 * in-memory copy that rows, share text and list rebuilds read; each change reloads it from the
 * database, then calls clearChildrenList before setChildrenList so rows are not duplicated. Adding
 * a child goes through CreateAChildActivity and naming through ChooseANameActivity, both started
 * for a result, and onActivityResult redraws the list on RESULT_OK. A launch intent carrying a
 * single child id skips the list and opens that child with immunizations auto-loaded.
 */
package com.meltarix.pregnancy.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltarix.pregnancy.BabyStepApp;
import com.meltarix.pregnancy.ChooseANameActivity;
import com.meltarix.pregnancy.MainActivity;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.StaticMethods;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Photo;
import com.meltarix.pregnancy.receivers.ImmunizationNotificationReceiver;
import com.meltarix.pregnancy.utils.CalendarUtils;

import java.util.ArrayList;

public class ChildrenActivity extends Activity {
    /**
     * Snapshot of the database's children; it is replaced, not edited, after each save or delete.
     */
    private ArrayList<Child> children = new ArrayList<Child>();
    private Database database;
    /**
     * Child that a pending "Choose a name" request applies to; set when that screen is launched
     * and cleared when any result for it arrives.
     */
    private Child selectedChild;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.childen);

        database = new Database(this);
        children = database.getAllChildren();

        // -1 means no child id was passed, as when the activity is opened normally rather than
        // from the immunization notification.
        int childId = getIntent().getIntExtra(ImmunizationNotificationReceiver.ARG_SINGLE_CHILD_ID, -1);
        if(childId != -1){
            Intent intent = getIntent();
            // The extra is removed and the intent stored back so later getIntent calls in this
            // instance no longer carry the id and do not open the child again.
            intent.removeExtra(ImmunizationNotificationReceiver.ARG_SINGLE_CHILD_ID);
            setIntent(intent);

            Child child = database.getChild(childId);
            // true makes MainActivity load the immunizations straight away.
            viewChild(child, true);
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        // Rows are cleared first because setChildrenList only appends; onResume redraws from the
        // current children field without reading the database.
        clearChildrenList();
        setChildrenList();
        setClickFunctions();
    }

    @Override
    public void onActivityResult(int req, int res, Intent data){
        super.onActivityResult(req, res, data);
        if(req == CreateAChildActivity.REQUEST_CODE){
            if(res == Activity.RESULT_OK){
                // A child was saved by the creation flow, so the list is reloaded before
                // redrawing.
                children = database.getAllChildren();
                clearChildrenList();
                setChildrenList();
            }
        }else if(req == ChooseANameActivity.REQUEST_CODE){
            if(res == Activity.RESULT_OK){
                // The chosen name comes back in the "name" extra; data is only read after
                // RESULT_OK.
                String name = data.getStringExtra("name");

                // Null when no row's "Choose a name" started this request, in which case the name
                // is dropped.
                if(selectedChild != null){
                    Database db = new Database(getActivity());
                    selectedChild.setBabyName(name);
                    db.save(selectedChild);
                    children = db.getAllChildren();
                    clearChildrenList();
                    setChildrenList();

                    db.close();
                }
            }
            // Reset for every result, including a cancel, so a later request cannot rename a stale
            // child.
            selectedChild = null;
        }
    }

    private void setClickFunctions(){
        findViewById(R.id.action).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                startAddAChildActivity();
            }
        });

        findViewById(R.id.addItem).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                startAddAChildActivity();
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		String shareText = "This is when I am expecting!";
        		// Each child's expecting text is appended with no separator, so two children give
        		// the heading followed by both texts back to back.
        		for(Child c : children){
        			shareText += c.getExpectingText();
        		}
        		
        		StaticMethods.share(shareText, "", ChildrenActivity.this);
        	}
        });
        
        findViewById(R.id.ovulation_tool).setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		LaunchOvulationTool();
        	}
        });
    }
    
    private void LaunchOvulationTool()
    {
    	Intent launchIntent = new Intent();
    	launchIntent.setClass(this, OvulationActivity.class);
    	startActivity(launchIntent);
    }

    private void startAddAChildActivity(){
        Intent intent = new Intent();
        intent.setClass(this, CreateAChildActivity.class);
        startActivityForResult(intent, CreateAChildActivity.REQUEST_CODE);
        overridePendingTransition(android.R.anim.slide_in_left, R.anim.none);
    }

    private void clearChildrenList(){
        // Walks backward from the last view down to index 1, so the view at index 0 stays in the
        // container; going backward keeps the remaining indexes valid while views are removed.
        for(int i = ((ViewGroup) findViewById(R.id.childrenList)).getChildCount() - 1; i > 0; i--){
            ((ViewGroup) findViewById(R.id.childrenList)).removeViewAt(i);
        }
    }

    private void setChildrenList(){
        // With no children only the add prompt is shown; otherwise addChildToList hides it.
        if(children.size() == 0){
            findViewById(R.id.addItem).setVisibility(View.VISIBLE);
        }else{
            for(int i = 0; i < children.size(); i++){
                // Only the final row is flagged, so only its divider line is hidden.
                addChildToList(children.get(i), i == children.size() - 1);
            }
        }
    }

    private void addChildToList(final Child child, boolean last){
        findViewById(R.id.addItem).setVisibility(View.GONE);

        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with the list as parent for layout params but not attached; addView at the end
        // attaches it once it is filled in.
        View v = li.inflate(R.layout.child_list_item, (ViewGroup) findViewById(R.id.childrenList), false);

        ((TextView)v.findViewById(R.id.baby_name)).setText(child.getBabyName());
        ((TextView)v.findViewById(R.id.due_date)).setText(CalendarUtils.toDisplayString(child.getBirthDate()));

        if(last){
            v.findViewById(R.id.dividerLine).setVisibility(View.GONE);
        }
        
        // Born children show their photo, or a camera icon when the photo id is -1; unborn
        // children show a picture picked by weeks.
        if(child.isBorn()){
            if(child.getPhoto() == -1){
                ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.camera);
            }else{
            	int photoID = child.getPhoto();
            	Database db = new Database(getActivity());
                Photo photo = db.getPhoto(photoID);
                // decodeFile gives null when the file can't be decoded, and then the image keeps
                // whatever the layout set.
                Bitmap bm = BitmapFactory.decodeFile(photo.getFile().getAbsolutePath());
                
                if(bm!=null)
                	((ImageView)v.findViewById(R.id.image)).setImageBitmap(bm);
            }
        }else{
            // The value given to getBabyImage is 40 minus getWeeks with any fraction dropped by
            // the cast, so getWeeks of 12 gives 28.
            int weeks = (int) (40 - child.getWeeks());
            ((ImageView)v.findViewById(R.id.image)).setImageResource(StaticMethods.getBabyImage(weeks));
        }

        v.findViewById(R.id.child_list_item_wrapper).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                viewChild(child, false);
            }
        });
        v.setOnLongClickListener(new View.OnLongClickListener(){
            public boolean onLongClick(View v){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Positions map to which as 0 View Child, 1 Choose a name, 2 Delete; the final
                // else handles 0.
                builder.setItems(new String[]{"View Child", "Choose a name", "Delete"}, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface d, int which){
                        if(which == 2){
                            Database db = new Database(getActivity());
                            // After deleting, the list is reloaded and rebuilt so the removed row
                            // disappears.
                            db.delete(child);

                            children = db.getAllChildren();
                            clearChildrenList();
                            setChildrenList();
                        }else if(which == 1){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ChooseANameActivity.class);
                            startActivityForResult(intent, ChooseANameActivity.REQUEST_CODE);
                            overridePendingTransition(android.R.anim.slide_in_left, R.anim.none);

                            // Recording the child after the launch works because the result only
                            // arrives later through onActivityResult.
                            selectedChild = child;
                        }else{
                            viewChild(child, false);
                        }
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

                // Returning false leaves the long press marked as not handled.
                return false;
            }
        });

        ((ViewGroup) findViewById(R.id.childrenList)).addView(v);
    }

    /**
     * The child is handed to MainActivity through the application object rather than the intent;
     * only the auto-load flag travels as an extra.
     */
    private void viewChild(Child child, boolean autoLoadImmunizations){
        ((BabyStepApp) getApplication()).setCurrentChild(child);

        Intent intent = new Intent();
        intent.setClass(getActivity(), MainActivity.class);

        intent.putExtra(MainActivity.AUTO_LOAD_IMMUNIZATIONS_KEY, autoLoadImmunizations);

        startActivity(intent);

        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Returns this activity so the anonymous listeners can pass it where a Context or Activity is
     * needed.
     */
    public Activity getActivity(){
        return this;
    }
}
