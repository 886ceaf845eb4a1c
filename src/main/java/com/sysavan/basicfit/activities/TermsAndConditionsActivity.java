/*
 * Shows the terms text for the stored locale in a web view and lets the user accept or decline.
 * Accepting opens HomeActivity and closes this screen, while declining only shows a dialog and
 * leaves the user here. onStart and onStop pair the analytics session calls with the activity's
 * visible lifetime.
 */
package com.sysavan.basicfit.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

import java.io.IOException;
import java.io.InputStream;

public class TermsAndConditionsActivity extends FragmentActivity {
	
	private Context context = this;
	
	private WebView content;
	private TextView acceptButton;
	private TextView declineButton;
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each analytics session begun here is ended in onStop. Any exception from the push
		// analytics call is printed and ignored, so the screen still starts.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		EasyTracker.getInstance(this).activityStart(this);
		try {
		    UAirship.shared().getAnalytics().activityStarted(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		EasyTracker.getInstance(this).activityStop(this);
		try {
			UAirship.shared().getAnalytics().activityStopped(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.terms_and_conditions_activity);
		
		// init views
		content = (WebView) findViewById(R.id.content_webview);
		
		acceptButton = (TextView) findViewById(R.id.accept_terms);
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Calling finish() after startActivity removes this screen from the back
					// stack, so Back from home does not return to the terms.
					Intent i = new Intent(getApplicationContext(), HomeActivity.class);
					startActivity(i);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		declineButton = (TextView) findViewById(R.id.decline_terms);
		declineButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// The Ok listener is empty, so the button just closes the dialog and the user
					// stays on the terms until accepting.
					new AlertDialog.Builder(TermsAndConditionsActivity.this)
				    .setMessage(getResources().getString(R.string.terms_and_conditions_dialog_content))
				    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							
						}
					}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		
		// The head declares a font-face from an asset font and styles the body text; the asset
		// file's text is appended after the body tag.
		String html = "<html><head><style type=\"text/css\"> @font-face { font-family: 'dinregular'; src: url('file:///android_asset/fonts/DIN-Regular.otf'); } body{ font-size: 12px; font-family: 'dinregular'; color: #71767C; }</style></head><body>";
		
		
		try {
			// The asset name comes from the stored locale tag, e.g. tag "nl" reads
			// terms_and_conditions/nl.txt. If opening fails, the IOException is printed and the
			// page loads with only the styled header.
			InputStream is = context.getAssets().open("terms_and_conditions/"+Utils.getStoredLocaleByTag(getApplicationContext())+".txt");
			html += Utils.convertStreamToString(is);
			html += "</font></body></html>";
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The base URL is the asset fonts folder, so relative references resolve there; the font
		// itself is given with an absolute file URL.
		content.loadDataWithBaseURL("file:///android_asset/fonts/", html, "text/html", "utf-8", null);
		
	}
}
