package com.meltarix.pregnancy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {
	/**
	 * Decodes the file sampled down by a power of two, to no less than the given size where the
	 * file is that big. Returns null if the file cannot be decoded.
	 */
	public static Bitmap loadImage(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= Math.max(width, 1)
				&& options.outHeight / (sampleSize * 2) >= Math.max(height, 1)) {
			sampleSize *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
