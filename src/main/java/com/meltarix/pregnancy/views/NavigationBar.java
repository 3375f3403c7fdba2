/*
 * A title bar that inflates its own layout of a title, a back control and two image buttons, and
 * forwards each button's clicks to an optional listener set by the host. Every constructor runs
 * init, so the child views exist before any setter is called. Listeners can be set or replaced at
 * any time, because each click handler reads its field when the click happens and does nothing
 * while that field is null.
 */
package com.meltarix.pregnancy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltarix.pregnancy.R;

public class NavigationBar extends LinearLayout {
		
	public NavigationBar(Context context) {
		super(context);
		init(context, null);
	}
	
	public NavigationBar(Context context, AttributeSet as) {
		super(context, as);
		init(context, as);
	}
	
	public NavigationBar(Context context, AttributeSet as, int defStyle) {
		super(context, as, defStyle);
		init(context, as);
	}
	
	public void setTitle(String title) {
		m_title.setText(title);
	}
	
	public void setBackButtonClickListener(BackButtonClickListener l) {
		m_backClickListener = l;
	}
	
	public void setLeftButtonClickListener(LeftNavButtonClickListener l) {
		m_leftBtnClickListener = l;
	}
	
	public void setRightButtonClickListener(RightNavButtonClickListener l) {
		m_rightBtnClickListener = l;
	}
	
	/**
	 * GONE rather than INVISIBLE, so a hidden button also gives up its space in the bar.
	 */
	public void setLeftButtonVisible(boolean visible) {
		m_leftNavButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setRightButtonVisible(boolean visible) {
		m_rightNavButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setLeftButtonImage(int drawableRsrc) {
		m_leftNavButton.setImageResource(drawableRsrc);
	}
	
	public void setRightButtonImage(int drawableRsrc) {
		m_rightNavButton.setImageResource(drawableRsrc);
	}

	
	private void init(Context context, AttributeSet as) {
		
		// Create our title and buttons
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaches the inflated children directly to this LinearLayout, so the findViewById calls
		// below search them.
		inflater.inflate(R.layout.navigation_bar, this, true);
		
		setBackgroundResource(R.color.action_bar_background);
		
		m_title = (TextView)findViewById(R.id.nav_title);
		
		// Only clicks are used from the back control, so it is held as a plain View with no cast.
		m_backNavButton = findViewById(R.id.nav_back);	
		m_backNavButton.setOnClickListener(
			new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (m_backClickListener != null) {
						m_backClickListener.onNavBackClick();
					}
				}
			}
		);

		
		m_leftNavButton = (ImageView)findViewById(R.id.nav_button1);
		m_leftNavButton.setOnClickListener(
			new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (m_leftBtnClickListener != null) {
						m_leftBtnClickListener.onLeftNavClick();
					}
				}
			}
		);
		
		m_rightNavButton = (ImageView)findViewById(R.id.nav_button2);
		m_rightNavButton.setOnClickListener(
			new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (m_rightBtnClickListener != null) {
						m_rightBtnClickListener.onRightNavClick();
					}
				}
			}
		);
	}
	
	private TextView  m_title;
	private View      m_backNavButton;
	private ImageView m_leftNavButton;
	private ImageView m_rightNavButton;
	
	private BackButtonClickListener      m_backClickListener;
	private LeftNavButtonClickListener   m_leftBtnClickListener;
	private RightNavButtonClickListener  m_rightBtnClickListener;
	
	
	/**
	 * Each button has its own one-method callback interface, so a host implements only the ones it
	 * sets.
	 */
	public interface BackButtonClickListener {
		public void onNavBackClick();
	}
	
	public interface LeftNavButtonClickListener {
		public void onLeftNavClick();
	}
	
	public interface RightNavButtonClickListener {
		public void onRightNavClick();
	}
}
