/*
 * Shows the layout's fixed confirmation message with the user's email appended, and closes on its
 * one button. The email comes from the EMAIL argument, which is read in onCreate before the views
 * are built.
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

public class ConfirmationDialog extends DialogFragment {
	public static final String EMAIL = "email";
	private String userEmail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			// If there are no arguments or no key, userEmail stays null, and the concatenation
			// below appends the text "null".
			userEmail = b.getString(EMAIL);
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_confirmation);
		Button dismissButton = (Button) dialog.findViewById(R.id.restore_password_dismissButton);
		TextView message = (TextView) dialog.findViewById(R.id.restore_password_confirmation_message);
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
		message.setText(message.getText()+" "+userEmail);

		dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return dialog;
	}
}
