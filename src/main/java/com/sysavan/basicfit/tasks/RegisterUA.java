package com.sysavan.basicfit.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.sysavan.basicfit.BasicFitApplication;
import com.urbanairship.UAirship;

/**
 * Reads this device's push id, keeps it in the default preferences under
 * "key_urban_airship_device_id" (SettingsFragment unregisters it on log out) and registers it with
 * the server for the current session.
 */
public class RegisterUA extends AsyncTask<Void, Void, Boolean> {

	public static final String TAG = RegisterUA.class.getSimpleName();
	public static final String KEY_DEVICE_ID = "key_urban_airship_device_id";

	private Context context;

	public RegisterUA(Context context) {
		// Only the application context is kept, so a finished login screen is not held.
		this.context = context.getApplicationContext();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			String deviceId = UAirship.shared().getPushId();
			// Without a push id there is nothing to store or register.
			if (deviceId == null) {
				return false;
			}
			// Stored before registering, so log out can still unregister the id even when
			// registration fails.
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString(KEY_DEVICE_ID, deviceId).commit();

			// This cast only works when the application class is BasicFitApplication.
			boolean registered = ((BasicFitApplication) context.getApplicationContext())
					.getNetworkManager().registerPushId(context, deviceId);
			Log.d(TAG, "push id registered: " + registered);
			return registered;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
