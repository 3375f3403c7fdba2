package com.meltarix.pregnancy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers shared by the screens: photo files, sharing, sizes and date strings.
 */
public class StaticMethods {
	/**
	 * The folder that picked photos are copied into. Null until initializePhotosDir runs.
	 */
	public static String PHOTOS_PATH;

	private static final int[] BABY_IMAGES = new int[]{
		R.drawable.week1, R.drawable.week2, R.drawable.week3, R.drawable.week4, R.drawable.week5,
		R.drawable.week6, R.drawable.week7, R.drawable.week8, R.drawable.week9, R.drawable.week10,
		R.drawable.week11, R.drawable.week12, R.drawable.week13, R.drawable.week14, R.drawable.week15,
		R.drawable.week16, R.drawable.week17, R.drawable.week18, R.drawable.week19, R.drawable.week20,
		R.drawable.week21, R.drawable.week22, R.drawable.week23, R.drawable.week24, R.drawable.week25,
		R.drawable.week26, R.drawable.week27, R.drawable.week28, R.drawable.week29, R.drawable.week30,
		R.drawable.week31, R.drawable.week32, R.drawable.week33, R.drawable.week34, R.drawable.week35,
		R.drawable.week36, R.drawable.week37, R.drawable.week38, R.drawable.week39, R.drawable.week40
	};

	public static void initializePhotosDir(Context context) {
		File dir = new File(context.getFilesDir(), "photos");
		dir.mkdirs();
		PHOTOS_PATH = dir.getAbsolutePath();
	}

	/**
	 * Copies the file into PHOTOS_PATH and returns the copy's path. If the copy fails, the
	 * original path is returned.
	 */
	public static String CopyPhotoLocally(String path) {
		File source = new File(path);
		File copy = new File(PHOTOS_PATH, System.currentTimeMillis() + "_" + source.getName());
		try {
			InputStream in = new FileInputStream(source);
			try {
				OutputStream out = new FileOutputStream(copy);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			copy.delete();
			return path;
		}
		return copy.getAbsolutePath();
	}

	/**
	 * The local file path of a picked file or content Uri, or null when the item has no local
	 * file.
	 */
	public static String getPath(Uri uri, Activity activity) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}

		String path = null;
		try {
			Cursor cursor = activity.getContentResolver().query(uri,
					new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null) {
				int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (column != -1 && cursor.moveToFirst()) {
					path = cursor.getString(column);
				}
				cursor.close();
			}
		} catch (Exception e) {
			path = null;
		}
		return path;
	}

	/**
	 * The extension after the last dot, e.g. "mp3" for "/sdcard/a.b/song.mp3".
	 */
	public static String getFileType(String path) {
		return path.substring(path.lastIndexOf('.') + 1).toLowerCase();
	}

	public static void share(String text, String subject, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "Share"));
	}

	/**
	 * The bitmap is saved to the media store so that other apps can read it. If it cannot be
	 * saved, only the text is shared.
	 */
	public static void share(Bitmap bitmap, String text, Activity activity) {
		String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
				activity.getString(R.string.app_name), text);

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (url != null) {
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
		} else {
			intent.setType("text/plain");
		}
		activity.startActivity(Intent.createChooser(intent, "Share"));
	}

	/**
	 * Draws the view as it is currently laid out.
	 */
	public static Bitmap getBitmapFromView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1),
				Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The picture for a week of pregnancy. Weeks below 1 or above 40 get the nearest one.
	 */
	public static int getBabyImage(int week) {
		int index = Math.max(1, Math.min(week, BABY_IMAGES.length)) - 1;
		return BABY_IMAGES[index];
	}

	public static int dipToPixels(int dp, Activity activity) {
		float density = activity.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isLandscape(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * The width of a 16:9 player that fits the screen.
	 */
	public static int getYouTubeWidth(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels * 16 / 9);
	}

	public static int getYouTubeHeight(Activity activity) {
		return getYouTubeWidth(activity) * 9 / 16;
	}

	public static InputStream getAssetFile(String fileName, Context context) throws IOException {
		return context.getAssets().open(fileName);
	}
}
