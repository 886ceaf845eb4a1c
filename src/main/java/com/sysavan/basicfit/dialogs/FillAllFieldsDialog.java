/*
 * Shows a message from the caller under a fixed title, with one button that dismisses the dialog.
 * The text is read from the DIALOG_MESSAGE argument in onCreate, which runs before onCreateDialog
 * builds the views.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysavan.basicfit.R;

public class FillAllFieldsDialog extends DialogFragment {
	/**
	 * Stays null when no arguments or no value under DIALOG_MESSAGE were given.
	 */
	private String dialogMessage;
	public static final String DIALOG_MESSAGE = "dialogMessage";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			dialogMessage = b.getString(DIALOG_MESSAGE);
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_fill_all_fields);
		Button dismissButton = (Button)dialog.findViewById(R.id.fill_all_fields_dismiss_button);
		TextView title = (TextView)dialog.findViewById(R.id.fill_all_fields_title);
		title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		TextView message = (TextView)dialog.findViewById(R.id.fill_all_fields_message);
		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
		// A null dialogMessage leaves the message view empty, because setText treats null as empty
		// text.
		message.setText(dialogMessage);
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		dismissButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Any exception from dismiss is printed and otherwise ignored.
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return dialog;
	}
}
