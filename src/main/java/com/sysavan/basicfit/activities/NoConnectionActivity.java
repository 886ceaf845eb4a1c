/*
 * Shows a no-connection screen where the user can open the system settings, close the screen, or
 * continue once a network or stored login data allows it. onCreate wires the three buttons and
 * registers a connectivity broadcast receiver that makes the next button visible when a network
 * becomes available. onDestroy unregisters that receiver, so the two calls stay paired over the
 * activity's life. onResume recomputes the next button's visibility from the current network state
 * and stored login data. The next button goes to the home or login screen depending on the
 * firstLaunch preference and that login data, while onStart and onStop open and close the
 * analytics sessions.
 */
package com.sysavan.basicfit.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

public class NoConnectionActivity extends Activity {
	
	/**
	 * The system broadcasts this action on every connectivity change, so the receiver fires both
	 * when a network appears and when it drops.
	 */
	public static final String BROADCAST_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so it lives for the whole
	 * created span of the activity.
	 */
	private BroadcastReceiver networkStateReceiver;
	
	private SharedPreferences preferences;
	
	private Button launchSettingsButton;
	private Button stopButton;
	/**
	 * Its visibility is set by onCreate, the receiver and onResume; only onResume can hide it
	 * again.
	 */
	private Button nextButton;
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		
		EasyTracker.getInstance(this).activityStart(this);
		
    	// Analytics failures are caught and printed so they never break the lifecycle callback.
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
		
		setContentView(R.layout.no_connection_activity);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		networkStateReceiver = new BroadcastReceiver() {
			
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo active = cm.getActiveNetworkInfo();
		        // A null active network means no connection, so nothing changes; the receiver only
		        // ever shows the button, and hiding waits for the next onResume.
		        if(active != null) {
		        	if(Utils.isNetworkAvailable(getApplicationContext())) {
		        		// there is active connection
		        		// reactivate the next button
		        		nextButton.setVisibility(View.VISIBLE);
		        	}
		        }
		    }
		};
		
	    launchSettingsButton = (Button) findViewById(R.id.no_conn_btn_settings);
	    launchSettingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				// NEW_TASK makes the settings screen open in a separate task rather than on top of
				// this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	    
	    stopButton = (Button) findViewById(R.id.no_conn_btn_stop);
	    stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent backIntent = new Intent();
                // Hands RESULT_OK with an empty intent back to a caller that started this screen
                // for a result, then closes.
                setResult(RESULT_OK, backIntent);
                finish();
			}
		});
	    
	    nextButton = (Button) findViewById(R.id.no_conn_btn_next);
	    // A missing firstLaunch flag reads as true, so on a first run the button keeps its layout
	    // visibility until the receiver or onResume changes it.
	    if(!preferences.getBoolean("firstLaunch", true))
	    	nextButton.setVisibility(View.VISIBLE);
	    
	    nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going home needs both a previous launch and stored login data; in every other
				// case, including the first launch, the login screen opens instead.
				if(!preferences.getBoolean("firstLaunch", true) && getSharedPreferencesManager().readLoginData() != null) {
					Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			        startActivity(intent);
			        finish();
				} else {
					Intent loginScreenIntent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(loginScreenIntent);
					finish();
				}
			}
		});
	    
	 // Register the broadcast receiver
	    IntentFilter networkStateFilter = new IntentFilter(BROADCAST_ACTION);
	    registerReceiver(networkStateReceiver, networkStateFilter);
	 

		
	}
	
	@Override
	protected void onDestroy() {
		
		// Pairs with the registerReceiver call in onCreate and runs before the superclass
		// teardown.
		unregisterReceiver(networkStateReceiver);
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Hidden only when there is neither a network nor stored login data; for example, offline
		// but with saved login data still shows the button.
		if(!Utils.isNetworkAvailable(getApplicationContext()) && getSharedPreferencesManager().readLoginData() == null)
			nextButton.setVisibility(View.INVISIBLE);
		else
			nextButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Casts the application object to BasicFitApplication to reach its shared preferences manager.
	 */
	private SharedPreferencesManager getSharedPreferencesManager() {
	    	
			BasicFitApplication application = (BasicFitApplication) getApplication();
			
			return application.getSharedPreferencesManager();
	}


}
