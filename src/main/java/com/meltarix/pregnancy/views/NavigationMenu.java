/*
 * A DrawerLayout whose constructors all turn off the dimming over the content while a drawer is
 * open, and draw a shadow drawable along the start-edge drawer.
 */
package com.meltarix.pregnancy.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;

import com.meltarix.pregnancy.R;

public class NavigationMenu extends DrawerLayout {

	public NavigationMenu(Context context) {
		super(context);
		init();
	}
	
	public NavigationMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public NavigationMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setScrimColor(Color.TRANSPARENT);
		setDrawerShadow(R.drawable.shape_nav_menu_shadow, 
			Gravity.START);	
	}
}
