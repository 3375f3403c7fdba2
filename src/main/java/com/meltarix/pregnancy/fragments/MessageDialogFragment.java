/*
 * Shows a title and a message in an alert with a single OK button that only dismisses it. Both
 * texts travel in the fragment's argument bundle, filled by the create factories and read back in
 * onCreateDialog, so they survive re-creation.
 */
package com.meltarix.pregnancy.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.meltarix.pregnancy.R;

public class MessageDialogFragment extends DialogFragment {

	private static final String FRAGMENT_KEY = "com.meltarix.pregnancy.fragments.MessageDialogFragment";
	private static final String ARG_TITLE_KEY = FRAGMENT_KEY + ".Title";
	private static final String ARG_MSG_KEY = FRAGMENT_KEY + ".Msg";

	public static MessageDialogFragment create(String title, String msg) {
		MessageDialogFragment frag = new MessageDialogFragment();
		Bundle args = new Bundle();

		args.putString(ARG_TITLE_KEY, title);
		args.putString(ARG_MSG_KEY, msg);
		frag.setArguments(args);

		return frag;
	}

	/**
	 * Resolves both resource ids through the context at call time, so the bundle holds plain
	 * strings.
	 */
	public static MessageDialogFragment create(int titleId, int msgId, Context context) {
		String title = context.getString(titleId);
		String msg = context.getString(msgId);
		return create(title, msg);
	}

	/**
	 * Instances come from create(), which sets the arguments the getters read. The system keeps
	 * those arguments when it re-creates the dialog through this constructor after a rotation.
	 */
	public MessageDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getTitle());
		builder.setMessage(getMsg());
		// No callback is offered, so the caller learns nothing of the button press.
		builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		return builder.create();
	}

	protected String getTitle() {
		// Reads the bundle that create() set; both getters need those arguments to be present.
		return getArguments().getString(ARG_TITLE_KEY);
	}

	protected String getMsg() {
		return getArguments().getString(ARG_MSG_KEY);
	}
}
