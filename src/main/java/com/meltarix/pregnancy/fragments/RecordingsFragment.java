/*
 * Lists the current child's recorded media as rows in the journal layout, each showing its name
 * and creation date. New recordings come from the system sound recorder, started for a result. The
 * returned file is stored as Media for the current child, and the parent pager is asked to refresh
 * through the optional ViewPagerRefreshInterface. Tapping a row plays the file in an external
 * viewer, and a long press offers play or delete, where delete reloads the list from the database
 * and rebuilds the rows in place. The add action does the same as the add row: it starts a
 * recording.
 */
package com.meltarix.pregnancy.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.meltarix.pregnancy.BabyStepApp;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.StaticMethods;
import com.meltarix.pregnancy.interfaces.AddInterface;
import com.meltarix.pregnancy.interfaces.ViewPagerRefreshInterface;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Media;
import com.meltarix.pregnancy.utils.CalendarUtils;

import java.io.File;
import java.util.ArrayList;

public class RecordingsFragment extends Fragment implements AddInterface {
	private Database database;
	private ArrayList<Media> recordings;
	/**
	 * Null when the fragment is built by the no-argument constructor; the only use checks for
	 * that.
	 */
	private ViewPagerRefreshInterface vInterface;
	/**
	 * Request code matched in onActivityResult to recognise the recorder's result.
	 */
	protected static final int REQUEST_AUDIO_CHOOSER = 22;

	/**
	 * The system re-creates a page through this constructor after a rotation.
	 */
	public RecordingsFragment() {
		// With no refresh interface, saving a recording does not trigger a pager refresh.
		this(null);
	}

	public RecordingsFragment(ViewPagerRefreshInterface vInterface){
		this.vInterface = vInterface;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.journal_fragment, container, false);
		((TextView)v.findViewById(R.id.addTitle)).setText("+ Add a Recording");

		database = new Database(getActivity());
		Child child = ((BabyStepApp)getActivity().getApplication()).getCurrentChild();
		recordings = database.getAllMedia(child);

		// Rows are built before the click handlers are attached, and both work on the same
		// inflated view.
		setRecordingList(v);
		setClickFunctions(v);

		return v;
	}
	private void setClickFunctions(final View v) {
		v.findViewById(R.id.addItem).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createRecording();
			}
		});
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_AUDIO_CHOOSER && resultCode == Activity.RESULT_OK) {
			// Get the Uri of the selected file 
			Uri uri = data.getData();
			// Resolves the content Uri to a file-system path; the media record stores a File, so a
			// Uri with no path is dropped.
			String path = StaticMethods.getPath(uri, getActivity());
			// a recording with no local file cannot be stored
			if(path == null)
				return;
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			String ext = StaticMethods.getFileType(path);
			String type = mime.getMimeTypeFromExtension(ext);
			// an extension the device does not know has no type
			if(type != null && type.contains("video"))
				type = type.replace("video", "audio");

			Media media = new Media();
			File file = new File(path);
			media.setFile(file);
			media.setChild(((BabyStepApp)getActivity().getApplication()).getCurrentChild());
			
			Database database = new Database(getActivity());
			// Only the new record is saved; this fragment's own rows are not rebuilt here, so the
			// refresh goes through vInterface.
			database.save(media);
			
			if(vInterface != null)
				vInterface.refresh();
		}	
	}
	private void clearRecordingList(View v) {
		int childCount = ((ViewGroup)v.findViewById(R.id.list)).getChildCount();
		
		// Counting down from the last child keeps the remaining indexes stable during removal; the
		// child at index 0 is left in place.
		for(int i = childCount - 1; i > 0; i--){
			((ViewGroup)v.findViewById(R.id.list)).removeViewAt(i);
		}
	}
	private void setRecordingList(View v) {
		// With no recordings only the add row is shown; otherwise each call to addRecordingToList
		// hides it again.
		if(recordings.size() == 0)
			v.findViewById(R.id.addItem).setVisibility(View.VISIBLE);
		else {
			for(int i = 0; i < recordings.size(); i++){
				// The last row is flagged so that its divider is hidden; with three recordings,
				// only i = 2 passes true.
				addRecordingToList(recordings.get(i), (i == recordings.size()-1), v);
			}
		}
	}

	private void addRecordingToList(final Media recording, boolean lastItem, final View v) {
		v.findViewById(R.id.addItem).setVisibility(View.GONE);
		
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.child_list_item, ((ViewGroup)v.findViewById(R.id.list)), false);

		((TextView)view.findViewById(R.id.baby_name)).setText(recording.getNameForUI());
		((TextView)view.findViewById(R.id.due_date)).setText(CalendarUtils.toDisplayString(recording.getCreated()));
		if(lastItem)
			view.findViewById(R.id.dividerLine).setVisibility(View.GONE);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				viewRecording(recording);
			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View clicked) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				String[] values = new String[]{"Listen to recording", "Delete"};
				builder.setItems(values,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int index) {
						if(index == 1){
							Database database = new Database(getActivity());
							// The list is reloaded and then rebuilt in place, and the old rows are
							// cleared before the new ones are added so that no row appears twice.
							database.delete(recording);

							Child child = ((BabyStepApp)getActivity().getApplication()).getCurrentChild();
							recordings = database.getAllMedia(child);
							clearRecordingList(v);
							setRecordingList(v);
						}else if(index == 0)
							viewRecording(recording);
					}
				});
				builder.create().show();
				return true;
			}
		});

		((ViewGroup)v.findViewById(R.id.list)).addView(view);
	}
	
	protected void viewRecording(Media recording) {
		Uri uri = Uri.parse("file://"+recording.getFile().getAbsolutePath());
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    intent.setDataAndType(uri, "audio/3gp");
	    startActivity(intent);
	    
	    getActivity().overridePendingTransition(android.R.anim.slide_in_left, R.anim.none);
	}

	@Override
	public void add() {
		createRecording();
	}
	
	private void createRecording() {
		// Starts the system sound recorder; its result arrives in onActivityResult under
		// REQUEST_AUDIO_CHOOSER.
		Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        
        startActivityForResult(intent, REQUEST_AUDIO_CHOOSER);
        getActivity().overridePendingTransition(android.R.anim.slide_in_left, R.anim.none);
	}

	@Override
	public int getImage() {
		return R.drawable.ic_add_mic;
	}
}
