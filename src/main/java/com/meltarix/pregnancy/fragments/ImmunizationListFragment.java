/*
 * Lists the current child's immunizations and, until the child's preferences say it has been
 * answered, asks whether to turn on immunization notifications. onResume shows the chart icon in
 * MainActivity and shows or reuses a yes/no dialog held by the activity's fragment manager;
 * onPause hides the icon and unhooks the dialog. Either answer clears the prompt flag, and yes
 * also broadcasts to the notification receiver for this child. Tapping a row that is not a group
 * header opens a message dialog with that immunization's details.
 */
package com.meltarix.pregnancy.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltarix.pregnancy.BabyStepApp;
import com.meltarix.pregnancy.MainActivity;
import com.meltarix.pregnancy.R;
import com.meltarix.pregnancy.adapters.ImmunizationModelAdapter;
import com.meltarix.pregnancy.models.ChildPreferences;
import com.meltarix.pregnancy.models.Immunization;
import com.meltarix.pregnancy.models.ImmunizationModel;
import com.meltarix.pregnancy.receivers.ImmunizationNotificationReceiver;

public class ImmunizationListFragment extends Fragment implements AdapterView.OnItemClickListener, PromptDialogFragment.PromptDialogClickListener {

	private static final String FRAGMENT_KEY = "com.meltarix.pregnancy.fragments.ImmunizationListFragment";
	private static final String IMMUNIZATION_NOTIFICATION_PROMPT_FRAGMENT_TAG = FRAGMENT_KEY + ".NotificationPrompt";
	private static final String IMMUNIZATION_INFO_FRAGMENT_TAG = FRAGMENT_KEY + ".ImmunizationInfo";

	private ListView m_list;
	private TextView m_emptyList;
	private ImmunizationModel m_model;
	private ImmunizationModelAdapter m_adapter;
	private ChildPreferences m_prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.immunization_fragment, container, false);

		m_list = (ListView) root.findViewById(R.id.immunization_list);
		m_emptyList = (TextView) root.findViewById(R.id.immunization_list_empty);

		m_list.setEmptyView(m_emptyList);
		m_list.setOnItemClickListener(this);

		// The model, adapter and preferences are all built for whichever child is current when the
		// view is created.
		m_model = ImmunizationModel.createForCurrentChild();
		m_adapter = new ImmunizationModelAdapter(m_model);
		m_list.setAdapter(m_adapter);

		m_prefs = ChildPreferences.createForCurrentChild();

		return root;
	}

	public void showImmunizationChartIcon(boolean visible) {
		// Only MainActivity has the chart icon; any other host, or none while detached, is
		// skipped.
		if ((getActivity() != null) && (getActivity() instanceof MainActivity)) {
			MainActivity activity = (MainActivity) getActivity();
			activity.showImmunizationChartIcon(visible);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		showImmunizationChartIcon(true);

		if (m_prefs.getNeedsImmunizationNotificationPrompt()) {
			FragmentManager manager = getActivity().getFragmentManager();
			// The dialog lives in the activity's manager, so after a rotation the surviving one is
			// found by tag and reused rather than a second one being shown.
			PromptDialogFragment promptDialog = (PromptDialogFragment) manager.findFragmentByTag(IMMUNIZATION_NOTIFICATION_PROMPT_FRAGMENT_TAG);
			if (promptDialog == null) {
				Resources resources = getActivity().getResources();
				String title = resources.getString(R.string.immunization_notifications);
				String msg = resources.getString(R.string.immunization_notifications_prompt);
				String positive = resources.getString(R.string.Yes);
				String negative = resources.getString(R.string.No);

				promptDialog = PromptDialogFragment.create(title, msg, positive, negative);
				promptDialog.show(manager, IMMUNIZATION_NOTIFICATION_PROMPT_FRAGMENT_TAG);
			}
			// Set on every resume for a new or found dialog alike, because onPause clears it.
			promptDialog.setDialogClickListener(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		showImmunizationChartIcon(false);

		PromptDialogFragment promptDialog = (PromptDialogFragment) getActivity().getFragmentManager().findFragmentByTag(IMMUNIZATION_NOTIFICATION_PROMPT_FRAGMENT_TAG);
		if (promptDialog != null) {
			// Drops this fragment as the dialog's listener so the dialog holds no reference to it
			// while it is paused.
			promptDialog.setDialogClickListener(null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Group header rows are skipped; any other position must hold an Immunization for the cast
		// below.
		if (!m_adapter.isGroupIndex(position)) {
			Immunization immunization = (Immunization) m_adapter.getItem(position);
			MessageDialogFragment info = MessageDialogFragment.create(immunization.getTitle(), immunization.getDisplay());
			info.show(getActivity().getFragmentManager(), IMMUNIZATION_INFO_FRAGMENT_TAG);
		}
	}

	@Override
	public void onPositiveButtonClicked() {
		// With the flag cleared, the next onResume shows no prompt, whichever button was pressed.
		m_prefs.setNeedsImmunizationNotificationPrompt(false);
		m_prefs.setShowImmunizationNotifications(true);
		setupNotifications();
	}

	@Override
	public void onNegativeButtonClicked() {
		m_prefs.setNeedsImmunizationNotificationPrompt(false);
		m_prefs.setShowImmunizationNotifications(false);
	}

	private void setupNotifications() {
		// Only the current child's id is sent.
		Intent intent = new Intent(getActivity(), ImmunizationNotificationReceiver.class);
		intent.setAction(ImmunizationNotificationReceiver.SINGLE_CHILD_ACTION);
		intent.putExtra(ImmunizationNotificationReceiver.ARG_SINGLE_CHILD_ID, BabyStepApp.getInstance().getCurrentChild().getId());
		getActivity().sendBroadcast(intent);
	}
}
