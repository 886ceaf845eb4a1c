/*
 * Starts crash reporting, shows the splash layout and decides the app's first step. If no locale
 * has been chosen yet, it shows a non-cancelable language dialog. Otherwise it waits 1500 ms, then
 * opens the login screen when a network is available or the no-connection screen when it is not,
 * finishing itself either way. The is_in_background and scheduleForOnResume flags defer the dialog
 * while the state is saved and let onResume show it. onStart opens the analytics session, and
 * onStop only calls through to the superclass.
 */
package com.sysavan.basicfit.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.dialogs.ChooseYourLanguageDialog;
import com.sysavan.basicfit.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends FragmentActivity {
	
	private static final String TAG = SplashActivity.class.getSimpleName();
	
	private Context context = this;
	
	private DialogFragment localeSelector;
	
	/**
	 * Raised when the state is saved and lowered on resume; while set, the language dialog is
	 * deferred.
	 */
	private boolean is_in_background = false;
	private boolean scheduleForOnResume = false;
	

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
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Crashlytics.start(this);
		
		setContentView(R.layout.splash_activity);
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// A missing isLocaleChosen key reads as false, so a fresh install asks for the language
		// before anything else.
		if(!preferences.getBoolean("isLocaleChosen", false)) {
			// initialize and show the dialog
			if(!is_in_background) {
				showDialog();
			} else {
				// the activity is in the background. schedule dialog to be shown
				// when activity returns to the foreground
				scheduleForOnResume = true;
			}
			
		} else {
			// if we reach here, a locale is already chosen, so a timer is launched
			// and afterwards we move on to the next activity
			launchCountdown();
		}	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(scheduleForOnResume) {
			scheduleForOnResume = false;
			showDialog();
		}
		is_in_background = false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		is_in_background = true;
	}
	
	@Override
	public void onBackPressed() {
		// The dialog is not cancelable, so back reaches the activity; after the superclass handles
		// it, a still-visible language dialog is dismissed as well.
		super.onBackPressed();
		
		try {
			if(localeSelector != null && localeSelector.isVisible())
				localeSelector.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void showDialog() {
		
		try {		
			localeSelector = new ChooseYourLanguageDialog();
			// Not cancelable, so the user has to pick a language to get past it.
			localeSelector.setCancelable(false);
			localeSelector.show(getSupportFragmentManager(), TAG);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void launchCountdown() {
		Timer timer = new Timer();
		// The task runs on the Timer's own thread after 1500 ms; startActivity and finish are
		// called from there, and any exception is printed.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					// Connectivity is checked when the timer fires, not when the countdown starts.
					if(Utils.isNetworkAvailable(getApplicationContext())) {
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(SplashActivity.this, NoConnectionActivity.class);
						startActivity(intent);
					}
					
			       
			        finish();	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}, 1500);
	}

}
