/*
 * Shows the current child's photos as a three-column grid, or an "add a photo" prompt when the
 * child has none. The photo list is read from the database once in onCreate, and both the empty
 * check and the grid adapter use it. Adding goes through createPhoto, reached from the prompt tap
 * or from add(): an image picker runs, and onActivityResult saves a local copy as a new Photo. A
 * long press asks for confirmation, then deletes the file and the record. Neither path changes the
 * fragment's own list; a redrawn page comes only from vInterface.refresh().
 */
package com.meltarix.pregnancy.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.meltarix.pregnancy.BabyStepApp;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.StaticMethods;
import com.meltarix.pregnancy.interfaces.AddInterface;
import com.meltarix.pregnancy.interfaces.ViewPagerRefreshInterface;
import com.meltarix.pregnancy.models.Child;
import com.meltarix.pregnancy.models.Database;
import com.meltarix.pregnancy.models.Photo;
import com.meltarix.pregnancy.views.PhotoView;

import java.io.File;
import java.util.ArrayList;

public class PhotosFragment extends Fragment implements AddInterface {
	private ArrayList<Photo> photos;
	private static final int REQUEST_IMAGE_CHOOSER = 21;
	private final ViewPagerRefreshInterface vInterface;
	/**
	 * Grid position of the last long-pressed item, kept so the dialog's Yes handler can read it
	 * later; -1 until the first long press.
	 */
	int photoToDelete = -1;
	
	/**
	 * The system re-creates a page through this constructor after a rotation.
	 */
	public PhotosFragment() {
		// With a null interface, adding or deleting a photo still saves to the database, but no
		// page refresh is requested.
		this(null);
	}

	public PhotosFragment(ViewPagerRefreshInterface vInterface){
		this.vInterface = vInterface;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Database db = new Database(getActivity());
		// onCreate runs before onCreateView, so photos is loaded by the time the layout branch
		// below checks it.
		photos = db.getAllPhotos(((BabyStepApp)getActivity().getApplication())
				.getCurrentChild());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		super.onCreateView(inflater, container, savedInstanceState);
		
		View retval = null;
		// A null or empty list reuses the journal layout as an add prompt instead of showing an
		// empty grid.
		if (photos == null || photos.size() == 0) {
			retval = inflater.inflate(R.layout.journal_fragment,
					container, false);
			TextView title = (TextView)retval.findViewById(R.id.addTitle);
			title.setText("+ Add a Photo");
			setNoPhotosClickFunctions(retval);
		}
		else{
			retval = inflater.inflate(R.layout.photos_grid_fragment,
					container, false);
			GridView gridView = (GridView)retval.findViewById(R.id.grid);
			gridView.setVerticalSpacing(StaticMethods.dipToPixels(10, getActivity()));
			gridView.setHorizontalSpacing(StaticMethods.dipToPixels(5, getActivity()));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					photoToDelete = position;
					AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
					b.setMessage(getString(R.string.delete_photo_question));
					b.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton) {
							// The adapter wraps the same photos list, so the stored position
							// selects the Photo that was long-pressed.
							Photo p = (Photo) gridView.getAdapter().getItem(photoToDelete);
							DeletePhoto(p);
							dialog.dismiss();
							if (vInterface != null){
								vInterface.refresh();
							}
						}
					});
					b.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = b.create();
					alert.show();
					// Returning false reports the long press to the GridView as not handled.
					return false;
				}
			});
			// Resource id 0 is passed because getView inflates its own item layout and never uses
			// the adapter's default view.
			gridView.setAdapter(new ArrayAdapter<Photo>(getActivity(), 0, photos) {
				@Override
				public View getView(int position, View view, ViewGroup parent) {
					// A new item view is inflated on every call, and the recycled view passed in
					// is ignored.
					View theView = getActivity().getLayoutInflater().inflate(
							R.layout.photo_list_item, parent, false);
					AbsListView.LayoutParams p = (AbsListView.LayoutParams) theView.findViewById(
							R.id.imageFrame).getLayoutParams();
					// Example: on a 1080 px screen, (1080 - 30) / 3 = 350; if 5 dp is 15 px, w =
					// 335 and the height is (int)(335 * 0.875) = 293.
					int w = calculateGridItemSize(gridView) - StaticMethods.dipToPixels(5, getActivity());
					p.height = (int)(w * .875f);
					p.width = w;
					
					theView.findViewById(R.id.imageFrame).setLayoutParams(p);
					Photo photo = photos.get(position);
					PhotoView img = (PhotoView)theView.findViewById(R.id.image);
					// If decoding fails and returns null, the item keeps an empty PhotoView rather
					// than failing.
					Bitmap bmp = BitmapFactory.decodeFile(photo.getFile().getAbsolutePath(), getOptions());
					if (bmp != null){
						img.setImage(bmp);
					}
						
					return theView;
				}
			});
		}
			
		return retval;
	}
	
	private void DeletePhoto(Photo p){
		// The file is removed from storage only when its path contains PHOTOS_PATH; for any other
		// path, only the database record goes.
		if (p.getFile().getPath().contains(StaticMethods.PHOTOS_PATH)){
			p.getFile().delete();
		}
		Database db = new Database(getActivity());
		db.delete(p);
		// The child's own picture is one of its photos; once that is deleted the child has none.
		Child child = ((BabyStepApp)getActivity().getApplication()).getCurrentChild();
		// The child stores the id of its own picture, and -1 marks it as having none.
		if (child.getPhoto() == p.getId()){
			child.setPhoto(-1);
			db.save(child);
		}
	}
	
	private BitmapFactory.Options getOptions()
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 2 halves each dimension, so a 4000x3000 image decodes as 2000x1500, a
		// quarter of the pixels.
		opts.inSampleSize = 2;
		return opts;
	}
	
	/**
	 * The view argument is ignored: the size comes from the full screen width less a fixed 30 raw
	 * pixels, split over three columns.
	 */
	private int calculateGridItemSize(View view) {
		int screenWidth = StaticMethods.getScreenWidth(getActivity());
		int gridPaddingPixels = 30;
		int numberOfColumns = 3;
		return (screenWidth - gridPaddingPixels) / numberOfColumns;
	}
	
	private void setNoPhotosClickFunctions(View view) {
		View addImg = view.findViewById(R.id.addItem);
		addImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createPhoto();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result for another request code is ignored.
		if(requestCode == REQUEST_IMAGE_CHOOSER && resultCode == Activity.RESULT_OK) {
			Uri selectedPhoto = data.getData();
			// A null or blank path means the picked image has no local file, so an error dialog is
			// shown instead of saving.
			String file  = StaticMethods.getPath(selectedPhoto, getActivity());
			if (file != null && file.trim().length() != 0){
				file = StaticMethods.CopyPhotoLocally(file);
				Photo photo = new Photo();
				File photoFile = new File(file);
				photo.setFile(photoFile);
				photo.setChild(((BabyStepApp)getActivity().getApplication()).getCurrentChild());
				Database db = new Database(getActivity());
				db.save(photo);
				if (vInterface != null){
					vInterface.refresh();
				}
			} else {
				DisplayPhotoNotLocalErrorMessage();
			}
			
		}
	}

	private void DisplayPhotoNotLocalErrorMessage()
    {
        MessageDialogFragment dlg = MessageDialogFragment.create(R.string.SelectPhoto, R.string.RemoteImageUnsupported, getActivity());
        FragmentTransaction trans = getActivity().getFragmentManager().beginTransaction();
        trans.add(dlg, "RemotePhotoMsgDlg");
        // Allowing state loss avoids an exception if this runs after the activity saved its state;
        // the dialog may then be lost on restore.
        trans.commitAllowingStateLoss();
	}
	
	@Override
	public void add() {
		createPhoto();
	}
	
	private void createPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// Starting from the fragment, not the activity, routes the result back to this fragment's
		// onActivityResult.
		this.startActivityForResult(intent, REQUEST_IMAGE_CHOOSER);
		getActivity().overridePendingTransition(android.R.anim.slide_in_left, R.anim.none);
	}
	
	@Override
	public int getImage() {
		// Icon shown for this page's add action.
		return R.drawable.ic_add_image;
	}
}
