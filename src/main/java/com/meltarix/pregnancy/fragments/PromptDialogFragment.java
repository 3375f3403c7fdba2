/*
 * Shows an alert with a title, a message and two buttons, with all four texts taken from the
 * fragment's arguments bundle. Because the texts travel in the bundle, a dialog re-created by the
 * system shows the same texts. The click listener is a plain field that is never saved, so it
 * stays null until setDialogClickListener is called. Both buttons check for a null listener and
 * dismiss the dialog either way.
 */
package com.meltarix.pregnancy.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class PromptDialogFragment extends DialogFragment 
{
	/**
	 * Every argument key is prefixed with this class name so it cannot clash with other entries in
	 * the same Bundle.
	 */
	private static final String FRAGMENT_KEY = "com.meltarix.pregnancy.fragments.PromptDialogFragment";	
	private static final String ARG_TITLE_KEY = FRAGMENT_KEY + ".Title";
	private static final String ARG_PROMPT_KEY =  FRAGMENT_KEY + ".Msg";
	private static final String ARG_POS_BTN_TEXT_KEY = FRAGMENT_KEY + ".PosBtnText";
	private static final String ARG_NEG_BTN_TEXT_KEY = FRAGMENT_KEY + ".NegBtnText";
	
	private PromptDialogClickListener m_dlgClickListener;
	
	
	/**
	 * Use this to build instances: onCreateDialog reads all of its texts from the arguments set
	 * here.
	 */
	public static PromptDialogFragment create(String title, String prompt, String positiveBtnText, String negBtnText)
	{
		PromptDialogFragment promptDlg = new PromptDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE_KEY, title);
		args.putString(ARG_PROMPT_KEY, prompt);
		args.putString(ARG_POS_BTN_TEXT_KEY, positiveBtnText);
		args.putString(ARG_NEG_BTN_TEXT_KEY, negBtnText);
		promptDlg.setArguments(args);
		return promptDlg;
	}	
	
	/**
	 * Receives button presses; each callback runs before the dialog is dismissed.
	 */
	public interface PromptDialogClickListener
	{
		public void onPositiveButtonClicked();
		public void onNegativeButtonClicked();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
		Bundle args = getArguments();
		alertBuilder.setTitle(args.getString(ARG_TITLE_KEY));
		alertBuilder.setMessage(args.getString(ARG_PROMPT_KEY));
		alertBuilder.setPositiveButton(args.getString(ARG_POS_BTN_TEXT_KEY), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i) 
			{
				// Without a listener, the button only closes the dialog.
				if (m_dlgClickListener != null)
				{
					m_dlgClickListener.onPositiveButtonClicked();
				}
				dialogInterface.dismiss();
			}
		});
		
		alertBuilder.setNegativeButton(args.getString(ARG_NEG_BTN_TEXT_KEY), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i) 
			{
				if (m_dlgClickListener != null)
				{
					m_dlgClickListener.onNegativeButtonClicked();
				}
				dialogInterface.dismiss();
			}
		});
		return alertBuilder.create();		
	}

	/**
	 * Call this again after the system re-creates the fragment, because the listener is not kept
	 * in the arguments.
	 */
	public void setDialogClickListener(PromptDialogClickListener listener)
	{
		m_dlgClickListener = listener;
	}

}
