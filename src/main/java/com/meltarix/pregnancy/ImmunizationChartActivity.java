/*
 * Shows the current child's immunization chart as a zoomable bitmap and lets the user share it.
 * onCreate loads the bitmap from ImmunizationModel into the image view, then wires the navigation
 * bar. The left button shares the bitmap kept in m_shareBitmap, and the back button finishes with
 * a slide-out animation.
 */
package com.meltarix.pregnancy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.meltarix.pregnancy.models.ImmunizationModel;
import com.meltarix.pregnancy.views.NavigationBar;
import com.meltarix.pregnancy.views.PinchZoomImageView;

public class ImmunizationChartActivity extends Activity {
	
	private PinchZoomImageView m_imgView;
	/**
	 * Kept so that share() sends exactly the bitmap that loadImage put on screen.
	 */
	private Bitmap m_shareBitmap;
	private NavigationBar m_navBar;

	@Override
	public void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);
		
		setContentView(R.layout.immunization_chart_activity);
		
		m_imgView = (PinchZoomImageView) findViewById(R.id.image_view);
		// Must run after m_imgView is found, because loadImage sets the bitmap on that view.
		loadImage();
		
		m_navBar = (NavigationBar)findViewById(R.id.navigation_bar);
		
		m_navBar.setTitle(getString(R.string.immunizations));
		m_navBar.setLeftButtonImage(R.drawable.share_icon);
		m_navBar.setLeftButtonVisible(true);
		m_navBar.setLeftButtonClickListener(new NavigationBar.LeftNavButtonClickListener() {
			
			@Override
			public void onLeftNavClick() {
				share();
			}
		});
		
		m_navBar.setBackButtonClickListener(new NavigationBar.BackButtonClickListener() {
			
			@Override
			public void onNavBackClick() {
				finish();
			}
		});
	}

	private void loadImage() {
		final ImmunizationModel model = ImmunizationModel.createForCurrentChild();
		m_shareBitmap = model.getImmunizationChartBitmap();
		m_imgView.setImageBitmap(m_shareBitmap);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	private void share() {
		final String subject = getString(R.string.immunization_chart);
		StaticMethods.share(m_shareBitmap, subject, ImmunizationChartActivity.this);
	}
}
