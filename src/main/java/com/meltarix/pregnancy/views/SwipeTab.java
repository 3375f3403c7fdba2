/*
 * Shows three labels, holding the previous, current and next tab names, for a view that implements
 * the tab interface. setTabs stores the list and shows the first name centred with the second to
 * its right. setSelectedTab then shifts that window to the chosen position. Both finish by
 * resizing the outer labels' margins to fit the text just set.
 */
package com.meltarix.pregnancy.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.StaticMethods;
import com.meltarix.pregnancy.interfaces.TabViewPagerInterface;

import java.util.ArrayList;

public class SwipeTab extends FrameLayout implements TabViewPagerInterface{
	public SwipeTab(Context context, AttributeSet attrs) {
		super(context, attrs);

		// inflate the layout
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.swipe_tab, this, false);

		leftTab = (TextView) view.findViewById(R.id.leftTab);
		centerTab = (TextView) view.findViewById(R.id.currentTab);
		rightTab = (TextView) view.findViewById(R.id.rightTab);

		addView(view);
	}

	@Override
	public void setTabs(ArrayList<String> tabNames) {
		tabs = tabNames;

		// An empty list blanks all three labels and a single name fills only the centre. The left
		// label stays blank because the first tab has nothing before it.
		if(tabs.size() == 0){
			leftTab.setText("");
			centerTab.setText("");
			rightTab.setText("");
		} else if(tabs.size() == 1){
			leftTab.setText("");
			centerTab.setText(tabs.get(0));
			rightTab.setText("");
		} else if(tabs.size() == 2){
			leftTab.setText("");
			centerTab.setText(tabs.get(0));
			rightTab.setText(tabs.get(1));
		} else{
			leftTab.setText("");
			centerTab.setText(tabs.get(0));
			rightTab.setText(tabs.get(1));
		}


		setMargins();
	}

	@Override
	public void receiveTouchEvent(MotionEvent event) {
		Log.d("View", "" + event.getX());
	}

	private void setMargins(){
		// Outer labels are pulled outward by a negative margin: 10 dp for text under 10
		// characters, 25 dp otherwise. For example, "Answered Questions" has 18 characters and
		// gets 25 dp. The casts require the context to be an Activity.
		if(leftTab.getText().length() < 10) {
			FrameLayout.LayoutParams params = (LayoutParams) leftTab.getLayoutParams();

			params.leftMargin = StaticMethods.dipToPixels(10, (Activity) getContext()) * -1;
			leftTab.setLayoutParams(params);
		} else{
			FrameLayout.LayoutParams params = (LayoutParams) leftTab.getLayoutParams();

			params.leftMargin = StaticMethods.dipToPixels(25, (Activity) getContext()) * -1;
			leftTab.setLayoutParams(params);
		}

		if(rightTab.getText().length() < 10) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rightTab.getLayoutParams();

			params.rightMargin = StaticMethods.dipToPixels(10, (Activity) getContext()) * -1;
			rightTab.setLayoutParams(params);
		} else {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rightTab.getLayoutParams();

			params.rightMargin = StaticMethods.dipToPixels(25, (Activity) getContext()) * -1;
			rightTab.setLayoutParams(params);
		}
	}

	public void animateTabs(float offset){}

	@Override
	public void setSelectedTab(int position){

		// position must index the stored list. With the two pager tabs, position 1 shows "Current
		// Questions" on the left, "Answered Questions" in the centre and a blank right label.
		if(position > 0){
			leftTab.setText(tabs.get(position - 1));
		} else{
			leftTab.setText("");
		}

		centerTab.setText(tabs.get(position));

		if(position < tabs.size() - 1){
			rightTab.setText(tabs.get(position + 1));
		} else {
			rightTab.setText("");
		}

		setMargins();
	}

	private ArrayList<String> tabs;

	private final TextView leftTab;
	private final TextView centerTab;
	private final TextView rightTab;
}
