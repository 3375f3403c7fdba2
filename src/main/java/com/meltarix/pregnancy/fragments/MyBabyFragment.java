/*
 * Shows the current child's home screen: before birth, a week picture with a countdown to the due
 * date; after birth, the child's photo with a countdown to the next immunization group.
 * onCreateView takes the current child from the application, then setView fills the fixed parts
 * and setClickFunctions wires the gender prompt, the video link and the photo picker. onResume
 * starts a Timer that refreshes the countdown once per second, and onPause cancels it. A photo
 * chosen in the picker comes back through onActivityResult, is copied locally, saved as a Photo
 * record and linked to the child.
 */
package com.meltarix.pregnancy.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltarix.pregnancy.BabyStepApp;
import com.meltarix.pregnancy.MainActivity;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.StaticMethods;
import com.meltarix.pregnancy.WeekActivity;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.ImmunizationGroup;
import com.meltarix.pregnancy.models.ImmunizationModel;
import com.meltarix.pregnancy.models.Photo;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MyBabyFragment extends Fragment
{   
	/**
	 * Request code that onActivityResult matches to know the result came from addPhotoItem's
	 * picker.
	 */
	private static final int REQUEST_IMAGE_FOR_CHILD_CHOOSER = 124;
	private ImageView mChildImageView;
	
	/**
	 * Durations in milliseconds used by setTime to split a difference; WEEK is 604,800,000, which
	 * still fits in an int.
	 */
	public static final int SECOND = 1000;
	public static final int MINUTE = 60 * SECOND;
	public static final int HOUR = 60 * MINUTE;
	public static final int DAY = 24 * HOUR;
	public static final int WEEK = 7 * DAY;
	
	/**
	 * Read once in onCreateView and shared by the layout, countdown and click handlers, so all of
	 * them act on the same child object.
	 */
	private Child child;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.my_baby_fragment, container, false);
		mChildImageView = (ImageView) view.findViewById(R.id.weekImage);
		
		child = ((BabyStepApp) getActivity().getApplication()).getCurrentChild();
		setView(view);
		setClickFunctions(view);
		
		return view;
	}

	private void setView(View view)
	{
		// The question panel stays visible only while the child still wants to be asked about
		// gender.
		if (!child.askGender())
			view.findViewById(R.id.genderAskLayout).setVisibility(View.GONE);
		
		int week = 0;
		boolean isBorn = child.isBorn();
		if (isBorn)
		{
		    // A photo id of -1 means no photo is linked yet, so a camera image is shown; for a
		    // born child, tapping it opens the picker.
		    if (child.getPhoto() == -1) {
		        mChildImageView.setImageResource(R.drawable.camera);
		    } else {
		        final int photoID = child.getPhoto();
		        final Database db = new Database(getActivity());
                Photo photo = db.getPhoto(photoID);
                final Bitmap photobit = BitmapFactory.decodeFile(photo.getFile().getAbsolutePath());
                // decodeFile returns null when the file cannot be decoded, and then the image view
                // keeps whatever the layout gave it.
                if (photobit != null) mChildImageView.setImageBitmap(photobit);
		    }
		}
		else
		{
			// The picture index is 40 minus child.getWeeks(), converted to int; for example,
			// getWeeks() of 12 gives week 28.
			week = (int) (40 - child.getWeeks());
			mChildImageView.setImageResource(StaticMethods.getBabyImage(week));
		}

		String s = 
			isBorn ? getString(R.string.pediatric_videos) : "Week " + week + " Video";
        TextView textView = (TextView) view.findViewById(R.id.weekText);
        textView.setText(s);
        
        // After birth the countdown is to the next immunization group instead of the due date, so
        // its label is changed to match.
        if (isBorn)
        	((TextView) view.findViewById(R.id.until_event_label)).setText(R.string.UntilNextImmunization);
	}
	
	private Timer timer;
	@Override
	public void onResume()
	{
		super.onResume();
		
		timer = new Timer();
		// The Timer thread must not touch views, so each tick posts setTime to the UI thread; it
		// runs first with no delay and then every 1000 ms.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
		        getActivity().runOnUiThread(new Runnable()
		        {
		            @Override
		            public void run()
		            {
		                try
		                {
		                    setTime(getView());
		                }
		                catch (Exception e)
		                {
		                    // setTime throws once the fragment has no view, for example getView()
		                    // returning null after it is torn down, and cancelling here stops
		                    // further ticks.
		                    timer.cancel();
		                }
		            }
		        });
			};
		}, 0, 1000);
		
		if (getActivity() instanceof MainActivity)
		{
			((MainActivity)getActivity()).setAddInterface(null);
			if (BabyStepApp.getInstance().getCurrentChild().isBorn())
				 ((MainActivity) getActivity()).showImmunizationChartIcon(true);
		}
	}

	private void setTime(View view)
	{
		
		// Works out the target time and shows the time left as weeks, days and h:m:s, all zero
		// once the target has passed.
		Calendar current = Calendar.getInstance();
		
		Calendar due = child.getBirthDate();

		if (child.isBorn())
		{
			// For a born child, the target is the birth date plus the completion month of the next
			// group due; with no group left, the target equals now, so every field shows 0.
			ImmunizationModel m = ImmunizationModel.createForCurrentChild();
			ImmunizationGroup group = m.getNextGroupDue();
			if (group != null)
			{
				due.add(Calendar.MONTH, group.getCompletionMonth());
			}
			else
			{
				due = current;
			}
		}
		
		long diff = due.getTimeInMillis() - current.getTimeInMillis();
		
		long weeks = 0;
		long days = 0;
		long hours = 0;
		long minutes = 0;
		long seconds = 0;
		
		// Whole units are taken largest first. For example, 702,245,000 ms gives 1 week with
		// 97,445,000 left, then 1 day, 3 hours, 4 minutes and 5 seconds, shown as "1", "1" and
		// "3:4:5" with no zero padding.
		if (diff > 0)
		{
			weeks = diff / WEEK;
			diff -= weeks * WEEK;
	
			days = diff / DAY;
			diff -= days * DAY;
	
			hours = diff / HOUR;
			diff -= hours * HOUR;
	
			minutes = diff / MINUTE;
			diff -= minutes * MINUTE;
	
			seconds = diff / SECOND;
		}
		
		((TextView) view.findViewById(R.id.weeks)).setText("" + weeks);
		((TextView) view.findViewById(R.id.days)).setText("" + days);
		((TextView) view.findViewById(R.id.time)).setText("" + hours + ":" + minutes
			+ ":" + seconds);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Stops the per-second refresh while the screen is not visible; onResume creates a new
		// Timer.
		if (timer != null)
		{
			timer.cancel();
		}

		// The icon belongs to this screen, so it is hidden when leaving, as onResume shows it.
		if (getActivity() instanceof MainActivity && BabyStepApp.getInstance().getCurrentChild().isBorn())
			((MainActivity)getActivity()).showImmunizationChartIcon(false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) 
	{
	    super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

	    // Both checks are needed: a cancelled pick gives a different result code, and other
	    // requests may come back through this fragment.
	    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_FOR_CHILD_CHOOSER)
	    {  
	    	Uri selectedPhoto = imageReturnedIntent.getData();
	    	
	    	// A null or blank path means the picked image has no local file path, so the user is
	    	// told remote images are not supported.
	    	String path = StaticMethods.getPath(selectedPhoto, getActivity());
	    	
	    	if (path != null && path.trim().length() != 0)
	    	{
		        // Continues with the path of the local copy, not the picked file.
		        path = StaticMethods.CopyPhotoLocally(path);
		        
		    	Photo photo = new Photo();
		    	File file = new File(path);
		    	Child child = ((BabyStepApp) getActivity().getApplication()).getCurrentChild();
		    	photo.setFile(file);
		    	photo.setChild(child);
		    	
		    	Database db = new Database(getActivity());
		    	long addedID = db.save(photo);
		    	
		    	// The new Photo row's id is stored on the child, and the child is saved again so
		    	// the link persists and setView can find the photo next time.
		    	child.setPhoto((int)addedID);
		    	db.save(child);
		    	
		    	final Bitmap photobit = BitmapFactory.decodeFile(photo.getFile().getAbsolutePath());
		    	if (photobit != null) mChildImageView.setImageBitmap(photobit);
	    	}
	    	else
	    	{
	    		MessageDialogFragment dlg = MessageDialogFragment.create(R.string.SelectPhoto, R.string.RemoteImageUnsupported, getActivity());
	    		FragmentTransaction trans = getActivity().getFragmentManager().beginTransaction();
	    		trans.add(dlg, "RemotePhotoMsgDlg");
	    		// commitAllowingStateLoss avoids the exception that commit throws when the
	    		// activity state has already been saved, which can happen when a result arrives.
	    		trans.commitAllowingStateLoss();
	    	}
	    }
	}
	
	/**
	 * In each handler, the panel is hidden or changed in onAnimationEnd, so it stays on screen
	 * while it slides out.
	 */
	private void setClickFunctions(final View view)
	{
		view.findViewById(R.id.yes).setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Animation anim = AnimationUtils.loadAnimation(getActivity(),
							android.R.anim.slide_out_right);
					
					// Answering yes swaps the question panel for the girl/boy choice, which slides
					// in once the question has slid out.
					anim.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
						}
						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}
						@Override
						public void onAnimationEnd(Animation animation)
						{
							view.findViewById(R.id.genderAskLayout).setVisibility(View.GONE);
							view.findViewById(R.id.genderSetLayout).setVisibility(View.VISIBLE);

							Animation anim = AnimationUtils.loadAnimation(getActivity(),
									android.R.anim.slide_in_left);
							
							view.findViewById(R.id.genderSetLayout).startAnimation(anim);
						}
					});
					
					view.findViewById(R.id.genderAskLayout).startAnimation(anim);
				}
			});

		view.findViewById(R.id.notNow).setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Animation anim = AnimationUtils.loadAnimation(getActivity(),
							android.R.anim.slide_out_right);
					
					anim.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
						}
						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}
						@Override
						public void onAnimationEnd(Animation animation)
						{
							view.findViewById(R.id.genderAskLayout).setVisibility(View.GONE);
							// Not now only clears the ask flag on the child object and does not
							// write it through Database, unlike the never choice below.
							child.setAskGender(false);
						}
					});
					
					view.findViewById(R.id.genderAskLayout).startAnimation(anim);
				}
			});

		view.findViewById(R.id.never).setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Animation anim = AnimationUtils.loadAnimation(getActivity(),
							android.R.anim.slide_out_right);
					
					anim.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
						}
						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}
						@Override
						public void onAnimationEnd(Animation animation)
						{
							view.findViewById(R.id.genderAskLayout).setVisibility(View.GONE);
							
							// DontAsk is saved, so the question is not shown again for this child.
							child.setGender(Child.Gender.DontAsk);
		                	Database db = new Database(getActivity());
		                	db.save(child);
						}
					});
					
					view.findViewById(R.id.genderAskLayout).startAnimation(anim);
				}
			});
		
		view.findViewById(R.id.girl).setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Animation anim = AnimationUtils.loadAnimation(getActivity(),
							android.R.anim.slide_out_right);
					
					anim.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
						}
						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}
						@Override
						public void onAnimationEnd(Animation animation)
						{
							view.findViewById(R.id.genderSetLayout).setVisibility(View.GONE);
							
							child.setGender(Child.Gender.Female);
		                	Database db = new Database(getActivity());
		                	db.save(child);

		                	// Only a MainActivity host is told to show the newly chosen gender.
		                	if (getActivity() instanceof MainActivity)
		    					((MainActivity)getActivity()).showGender();
						}
					});
					
					view.findViewById(R.id.genderSetLayout).startAnimation(anim);
				}
			});

		view.findViewById(R.id.boy).setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Animation anim = AnimationUtils.loadAnimation(getActivity(),
							android.R.anim.slide_out_right);
					
					anim.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
						}
						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}
						@Override
						public void onAnimationEnd(Animation animation)
						{
							view.findViewById(R.id.genderSetLayout).setVisibility(View.GONE);
							
							child.setGender(Child.Gender.Male);
		                	Database db = new Database(getActivity());
		                	db.save(child);

						}
					});
					
					view.findViewById(R.id.genderSetLayout).startAnimation(anim);
				}
			});

		view.findViewById(R.id.weekLayout).setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{				
					// A born child is sent to the pediatric videos tab; an unborn one to
					// WeekActivity with the video shown.
					if (child.isBorn())
					{
						if (getActivity() instanceof MainActivity)
						{
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
							// The chosen button is written with commit, which finishes before the
							// tab switch that reads it.
							prefs.edit().putInt(DocSaysFragment.SELECTED_VIDEO_BUTTON_KEY, R.id.pediatrics_videos_button).commit();			
							((MainActivity)getActivity()).showNavItem(MainActivity.DOC_SAYS_TAB);
						}
					}
					else
					{
						Intent i = new Intent();
						i.setClass(getActivity(), WeekActivity.class);
						// The week passed is 39 minus getWeeks(), converted to int, one less than
						// the index setView uses for the picture.
						i.putExtra("week", 39 - (int)(child.getWeeks()));
						i.putExtra("showVideo", true);
						startActivity(i);
						getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					}				    
				}
			});
		
		// Only a born child's image can be tapped to pick a photo.
		if (child.isBorn()) {
		    mChildImageView.setOnClickListener(
	            new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        addPhotoItem();
                    }
                });
		}
		
	}
	
	private void addPhotoItem()
    {   
        // Asks for any image from the internal thumbnails store; the choice comes back to
        // onActivityResult under REQUEST_IMAGE_FOR_CHILD_CHOOSER.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
        MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_IMAGE_FOR_CHILD_CHOOSER);

        getActivity().overridePendingTransition(android.R.anim.slide_in_left, R.anim.none);
    }

}
