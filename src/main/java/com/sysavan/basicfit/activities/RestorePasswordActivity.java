/*
 * Collects an email address and a membership number, validates them, and asks the network manager
 * in a background task to send a new password. The send button either shows an error dialog at
 * once or starts an Asynk whose spinner covers the request; its result then picks a confirmation
 * or an error dialog. Committing a fragment dialog after the state is saved throws, so
 * onSaveInstanceState raises the inBackgroung flag. While that flag is set, requested dialogs are
 * recorded in the two schedule flags, and onResume shows them and lowers it. onStart and onStop
 * open and close the analytics sessions.
 */
package com.sysavan.basicfit.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.dialogs.ConfirmationDialog;
import com.sysavan.basicfit.dialogs.LoginDialog;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.services.Asynk;
import com.sysavan.basicfit.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

public class RestorePasswordActivity extends FragmentActivity {
	
	/**
	 * Captured references to the activity, used inside the anonymous task and listeners where this
	 * refers to those objects.
	 */
	private Activity activity = this;
	private Context context = this;
	
	public static final String TAG = RestorePasswordActivity.class.getSimpleName();
	
	private EditText userEmail;
	private EditText memberShipNumber;
	
	private TextView headerTitle;
	
	private ImageView backButton;
	
	private Button sendButton;
	
	/**
	 * True from the state save until the next onResume; while set, dialogs are deferred instead of
	 * shown.
	 */
	private boolean inBackgroung = false;
	/**
	 * Pending confirmation dialog, shown and cleared by the next onResume.
	 */
	private boolean scheduleForOnResume = false;
	/**
	 * Pending error dialog, shown and cleared by the next onResume.
	 */
	private boolean scheduleForOnResume_error = false;
	

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		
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
		
		setContentView(R.layout.restore_password_activity);
		
		headerTitle = (TextView) findViewById(R.id.restore_password_header_title);
		// The header and the send button each load the same asset font separately.
		headerTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Black.otf"));
		
		memberShipNumber = (EditText) findViewById(R.id.restore_pass_membership_number);
		userEmail = (EditText) findViewById(R.id.restore_pass_user_email);
		
		backButton = (ImageView) findViewById(R.id.messages_button_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		sendButton = (Button) findViewById(R.id.restore_pass_send_btn);
		sendButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Black.otf"));
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Rejects the input when the email is empty or fails the format check, or when the
				// membership number is empty; for example, a valid email with an empty number
				// still gets the error dialog.
				if((userEmail.getText().length() == 0 || !Utils.isEmailCorrect(userEmail.getText().toString()) )|| memberShipNumber.getText().length() == 0) {
					if(!inBackgroung)
						showErrorDialog();
					else
						scheduleForOnResume_error = true;
					
				} else {
					Asynk<Void, Void, Integer> asynk = new Asynk<Void, Void, Integer>() {
						@Override
						protected Integer doInBackground(Void... params) {
							NetworkManager manager = getNetworkManager();
							// Reads both fields on the worker thread; the integer it returns
							// decides which dialog follows.
							return manager.sendNewPassword(activity, userEmail.getText().toString(), memberShipNumber.getText().toString());
						}
						
						@Override
						public void showDialog() {
							// Empty title and message, so only the spinner shows while the request
							// runs.
							setDialog(new ProgressDialog(context), "", "", SPINNER);
						}
						@Override
						protected void onPostExecute(Integer result) {
							dismissDialog();
							// 1 means the new password was sent; every other value leads to the
							// error dialog, deferred if the state is already saved.
							if(result == 1) {
								if(!inBackgroung)
									showThisDialog();
								else
									scheduleForOnResume = true;
							} else {
								if(!inBackgroung)
									showErrorDialog();
								else
									scheduleForOnResume_error = true;
							}
						}
						
						@Override
						protected void onCancelled() {
							dismissDialog();
						}
					};
					asynk.setCancelable(false);
					asynk.execute();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both pending dialogs can appear in one resume, confirmation first, and each flag is
		// cleared before its dialog is shown.
		if(scheduleForOnResume) {
			scheduleForOnResume = false;
			showThisDialog();
		}
		if(scheduleForOnResume_error) {
			scheduleForOnResume_error = false;
			showErrorDialog();
		}
		// Lowered only after the pending dialogs are shown, since those are shown directly rather
		// than deferred again.
		inBackgroung = false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Raised after the superclass saves state; from here until onResume any dialog request is
		// deferred.
		inBackgroung = true;
	}
	
	private void showThisDialog() {
		try {
			
			Bundle b = new Bundle();
			// The confirmation dialog receives the entered email under the "email" key.
			b.putString("email", userEmail.getText().toString());
			
			ConfirmationDialog dialog = new ConfirmationDialog();
			dialog.setArguments(b);
			// Any exception while showing is printed and swallowed, leaving no dialog on screen.
			dialog.show(getSupportFragmentManager(), TAG);
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	private void showErrorDialog() {
		try {
			Bundle b = new Bundle();
			// The error dialog receives the recovery-failed text under the "text" key and cannot
			// be dismissed by back or an outside touch.
			b.putString("text", getResources().getString(R.string.recover_failed));
			LoginDialog dialog = new LoginDialog();
			dialog.setArguments(b);
			dialog.setCancelable(false);
			dialog.show(getSupportFragmentManager(), TAG);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the network manager held by the application object.
	 */
	private NetworkManager getNetworkManager() {
		BasicFitApplication application = (BasicFitApplication) getApplication();
		
		return application.getNetworkManager();
	}
}
