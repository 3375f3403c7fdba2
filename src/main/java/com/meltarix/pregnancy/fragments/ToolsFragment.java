/*
 * Builds the tools menu. Each of five entries in tools_fragment gets a title, an icon, and a click
 * handler that replaces the content of fragmentFrame with the matching screen. Each replacement
 * goes on the back stack, so Back returns to this menu. On resume the fragment clears
 * MainActivity's add handler, since this screen has no add action. If the launching intent carries
 * the auto-load-immunizations flag, the immunization list opens once.
 */
package com.meltarix.pregnancy.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltarix.pregnancy.MainActivity;
import com.meltarix.pregnancy.R;

public class ToolsFragment extends Fragment {
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.tools_fragment, container, false);
		initViews(view);
		return view;
	}
	
	public void onResume(){
		super.onResume();
		
		// Clears any add handler a previous fragment left registered.
		if (getActivity() instanceof MainActivity){
			((MainActivity)getActivity()).setAddInterface(null);
		}
		
		Intent launchedIntent = getActivity().getIntent();
		
		// The flag defaults to false when it is absent, so the list opens only when the launching
		// intent asked for it.
		if (launchedIntent.getBooleanExtra(MainActivity.AUTO_LOAD_IMMUNIZATIONS_KEY, false)){
			// The flag is removed and the intent stored back before the list opens, so later
			// resumes, such as coming back with Back, find it false and do not reopen the list.
			launchedIntent.removeExtra(MainActivity.AUTO_LOAD_IMMUNIZATIONS_KEY);
			getActivity().setIntent(launchedIntent);
			showImmunizationListFragment();
		}
	}
	
	private void initViews(View view) {
		// Each entry is a layout with the same child ids, tool_title and tool_image, so one
		// variable is reused for all five containers.
		View toolContainer = view.findViewById(R.id.tool_baby_names);
		((TextView) toolContainer.findViewById(R.id.tool_title)).setText(R.string.baby_names);
		((ImageView) toolContainer.findViewById(R.id.tool_image)).setImageResource(R.drawable.tool_icon_baby_names);
		toolContainer.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showBabyNamesFragment();
				
			}});
		
		toolContainer = view.findViewById(R.id.tool_doc_questions);
		((TextView) toolContainer.findViewById(R.id.tool_title)).setText(R.string.doc_questions);
		((ImageView) toolContainer.findViewById(R.id.tool_image)).setImageResource(R.drawable.tool_icon_doc_questions);
		toolContainer.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showQuestionsFragment();
				
			}});
		
		toolContainer = view.findViewById(R.id.tool_hospital_finder);
		((TextView) toolContainer.findViewById(R.id.tool_title)).setText(R.string.hospital_finder);
		((ImageView) toolContainer.findViewById(R.id.tool_image)).setImageResource(R.drawable.tool_icon_hospital_finder);
		toolContainer.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showHospitalFinderFragment();
				
			}});
		
		toolContainer = view.findViewById(R.id.tool_prepared_checklist);
		((TextView) toolContainer.findViewById(R.id.tool_title)).setText(R.string.prepared_checklist);
		((ImageView) toolContainer.findViewById(R.id.tool_image)).setImageResource(R.drawable.tool_icon_prepared_checklist);
		toolContainer.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showChecklistFragment();
				
			}});
		
		toolContainer = view.findViewById(R.id.tool_immunizations);
		((TextView) toolContainer.findViewById(R.id.tool_title)).setText(R.string.immunizations_list);
		((ImageView) toolContainer.findViewById(R.id.tool_image)).setImageResource(R.drawable.tool_icon_immunization_list);
		toolContainer.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showImmunizationListFragment();
				
			}});
	}
	
	/**
	 * Every show method follows the same pattern. It sets fade animations for enter, exit,
	 * pop-enter and pop-exit, replaces fragmentFrame, adds the transaction to the back stack and
	 * commits it.
	 */
	private void showChecklistFragment(){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.animator.fade_in,
				android.R.animator.fade_out, android.R.animator.fade_in,
				android.R.animator.fade_out);
		ft.replace(R.id.fragmentFrame, new TasksFragment());
		ft.addToBackStack("Create");
		ft.commit();
	}

	private void showHospitalFinderFragment() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.animator.fade_in,
				android.R.animator.fade_out, android.R.animator.fade_in,
				android.R.animator.fade_out);
		// Opens a web view on a fixed facility-search page instead of a local screen.
		ft.replace(R.id.fragmentFrame, new WebViewFragment("https://app.sample-vendor.example/finder/index.php?c=facility&a=search"));
		ft.addToBackStack("Create");
		ft.commit();
		
	}

	private void showQuestionsFragment() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.animator.fade_in,
				android.R.animator.fade_out, android.R.animator.fade_in,
				android.R.animator.fade_out);
		ft.replace(R.id.fragmentFrame, new QuestionsFragment());
		ft.addToBackStack("Create");
		ft.commit();
		
	}

	private void showBabyNamesFragment() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.animator.fade_in,
				android.R.animator.fade_out, android.R.animator.fade_in,
				android.R.animator.fade_out);
		ft.replace(R.id.fragmentFrame, new NamesFragment());
		ft.addToBackStack("Create");
		ft.commit();
		
	}

	private void showImmunizationListFragment() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.animator.fade_in,
				android.R.animator.fade_out, android.R.animator.fade_in,
				android.R.animator.fade_out);
		ft.replace(R.id.fragmentFrame, new ImmunizationListFragment());
		// This is the only transaction added under the back-stack name "Immunization"; the other
		// four use "Create".
		ft.addToBackStack("Immunization");
		ft.commit();
		
	}
}
