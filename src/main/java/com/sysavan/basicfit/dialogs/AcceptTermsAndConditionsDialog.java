/*
 * Shows a terms prompt over LoginActivity and reads a text and a login option from its arguments.
 * Accepting clicks the host's accept-terms button and then, for option 0 or 1, its free or member
 * login button, so the host's own click handlers do the work. Tapping the second message replaces
 * this dialog with TermsAndConditionsDialog. The close button only dismisses.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.LoginActivity;

public class AcceptTermsAndConditionsDialog extends DialogFragment {
	/**
	 * Handle to the host, reassigned in onCreateDialog and passed on to TermsAndConditionsDialog.
	 */
	public LoginActivity activity;
	public static final String TEXT = "text";
	private String text;
	/**
	 * Picks the follow-up login click: 0 for free, 1 for member, and any other value only accepts
	 * terms.
	 */
	private int option;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read here, before onCreateDialog builds the views; without arguments, text
		// stays null and option stays 0, so accepting also clicks free login.
		Bundle b = getArguments();
		if (b != null) {
			text = b.getString(TEXT);
			option = b.getInt("option");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The host, also when the framework recreates this dialog without the caller setting it.
		activity = (LoginActivity) getActivity();
		Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogThemeNoFull);
		dialog.setContentView(R.layout.dialog_accept_terms);

		Button acceptButton = (Button) dialog.findViewById(R.id.restore_password_dismissButton);
		ImageView closeButton = (ImageView) dialog.findViewById(R.id.close_button);
		TextView closeText = (TextView) dialog.findViewById(R.id.close_text);
		TextView title = (TextView) dialog.findViewById(R.id.terms_title);
		TextView message = (TextView) dialog.findViewById(R.id.terms_accept_first);
		TextView message_two = (TextView) dialog.findViewById(R.id.terms_clickto_accept_first);

		
		// Each call loads its font from assets separately; the title and close text share one
		// face, and the two messages share another.
		title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
		acceptButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_extra_black_condensed.ttf"));
		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_roman.ttf"));
		message_two.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_roman.ttf"));
        closeText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
        
		// Anti-aliasing and subpixel positioning are turned on for the text views only; the button
		// keeps its default paint.
		title.getPaint().setAntiAlias(true);
		title.getPaint().setSubpixelText(true);
		closeText.getPaint().setAntiAlias(true);
		closeText.getPaint().setSubpixelText(true);
		message.getPaint().setAntiAlias(true);
		message.getPaint().setSubpixelText(true);
		message_two.getPaint().setAntiAlias(true);
		message_two.getPaint().setSubpixelText(true);
		

		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (activity != null) {
						// The accept-terms click always runs before the login click.
						activity.acceptTermsButton.performClick();
						if (option == 0)
							activity.freeLoginButton.performClick();
						else if (option == 1)
							activity.memberLoginButton.performClick();
					}
					// Runs even when activity is null, so the button closes the dialog unless one
					// of the clicks above throws.
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		message_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new dialog gets the same host and cannot be cancelled; it is shown first,
				// and only then is this one dismissed.
				TermsAndConditionsDialog terms = new TermsAndConditionsDialog();
				terms.activity = activity;
				terms.setCancelable(false);
				terms.show(activity.getSupportFragmentManager(), LoginActivity.TAG);
				dismiss();
			}
		});

		return dialog;
	}
}
