/*
 * Builds its whole view in onCreateDialog. It loads the assets file terms_and_conditions/<stored
 * locale>.txt, renders it as HTML in the message view, and wires the accept and close buttons.
 * Both buttons dismiss the dialog; only accept can change the login screen's state, through the
 * activity field.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.LoginActivity;
import com.sysavan.basicfit.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the terms text for the stored locale. Accepting clicks the login screen's accept button
 * when an activity is set and its terms are not accepted yet.
 */
public class TermsAndConditionsDialog extends DialogFragment {

	/**
	 * Argument key; onCreate copies its value into text when arguments exist.
	 */
	public static final String TEXT = "text";
	private String text;
	/**
	 * Set by the caller before showing; when null, accept only dismisses.
	 */
	public LoginActivity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without arguments, text stays null.
		Bundle b = getArguments();
		if ( b != null ) {
			text = b.getString(TEXT);
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogThemeNoFull);
		dialog.setContentView(R.layout.dialog_terms);
		
		Button acceptButton = (Button) dialog.findViewById(R.id.restore_password_dismissButton);
		ImageView closeButton = (ImageView) dialog.findViewById(R.id.close_button);
		TextView closeText = (TextView) dialog.findViewById(R.id.close_text);
		TextView title = (TextView) dialog.findViewById(R.id.terms_title);
		TextView message = (TextView) dialog.findViewById(R.id.terms_full_text);
		
		title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
		title.getPaint().setSubpixelText(true);
		
		acceptButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_extra_black_condensed.ttf"));
		
		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_roman.ttf"));
		message.getPaint().setSubpixelText(true);
		message.getPaint().setAntiAlias(true);
		
		closeText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
		closeText.getPaint().setSubpixelText(true);
		
		
		// If the asset cannot be opened, html stays empty and the message shows nothing.
		String html = "";
		InputStream is;
		try {
			is = getActivity().getAssets().open("terms_and_conditions/"+Utils.getStoredLocaleByTag(getActivity())+".txt");
			html += Utils.convertStreamToString(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Html.fromHtml interprets the tags, so the .txt assets may carry HTML markup.
		message.setText(Html.fromHtml(html));
		message.getPaint().setSubpixelText(true);
		acceptButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Clicking only while acceptTerms is false means a second accept cannot flip
					// the toggle back off.
					if ( activity != null && !activity.acceptTerms ) {
						// Passes the acceptance through the login screen's own button (a toggle),
						// so its click handling applies here too.
						activity.acceptTermsButton.performClick();
					}
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Closing dismisses without touching the login screen's acceptance state.
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		return dialog;
	}
}
