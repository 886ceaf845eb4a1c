/*
 * Shows a borderless confirmation dialog whose message is the TEXT argument, with fonts loaded
 * from assets and one dismiss button.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sysavan.basicfit.R;

public class LoginDialog extends DialogFragment {

	public static final String TEXT = "text";
	private String text;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if(b != null) {
			// The text is read here and used in onCreateDialog, so the TEXT argument has to be set
			// before the fragment is created.
			text = b.getString(TEXT);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_confirmation);
		Button dismissButton = (Button)dialog.findViewById(R.id.restore_password_dismissButton);
		TextView title = (TextView)dialog.findViewById(R.id.textView1);
		TextView message = (TextView)dialog.findViewById(R.id.restore_password_confirmation_message);
		
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
		
		// When the text contains the phrase "niet gelukt", the title view is hidden but keeps its
		// space in the layout; the match is case-sensitive.
		if(text.contains("niet gelukt")){
			title.setVisibility(View.INVISIBLE);
		}
		
		message.setText(text);
		dismissButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exceptions from dismiss are printed rather than thrown.
				try{dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});	
		return dialog;
	}
}
