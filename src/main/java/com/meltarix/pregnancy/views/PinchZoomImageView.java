/*
 * Keeps one matrix that first fits the drawable into the view, centred, and then scales it about
 * the pinch focus while a gesture goes on. The zoom stays between 1 and MAX_ZOOM times the fitted
 * size. fitImage resets the matrix and the zoom whenever a bitmap is set or the view's size
 * changes. Every touch event goes to the scale detector.
 */
package com.meltarix.pregnancy.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows an image fitted to the view; a pinch zooms it in, up to MAX_ZOOM times the fitted size.
 */
public class PinchZoomImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	private final Matrix m_matrix = new Matrix();
	private final ScaleGestureDetector m_scaleDetector;
	private float m_zoom = 1f;

	public PinchZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);

		m_scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the new zoom. At zoom 3.5, a factor of 1.5 gives 5.25, which is held to
				// 4. At zoom 1.2, a factor of 0.5 gives 0.6, which is raised to 1.
				float zoom = Math.max(1f, Math.min(m_zoom * detector.getScaleFactor(), MAX_ZOOM));
				if (zoom == 1f) {
					// Back at the fitted size, the image is centred again.
					fitImage();
				} else {
					// The matrix already holds the old zoom, so only the change is posted: going
					// from 2 to 3 posts 1.5.
					float factor = zoom / m_zoom;
					m_zoom = zoom;
					m_matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					setImageMatrix(m_matrix);
				}
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		m_scaleDetector.onTouchEvent(event);
		// super is not called, so the view's own click and long-press handling never runs.
		return true;
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		// There is nothing to fit before layout gives a size or an image is set; the next
		// onSizeChanged or setImageBitmap call runs this again.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		m_matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		m_zoom = 1f;
		setImageMatrix(m_matrix);
	}
}
