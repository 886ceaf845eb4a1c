package com.sysavan.basicfit;

import android.app.Application;

import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.utils.HttpUtils;

/**
 * Holds the one NetworkManager and the one SharedPreferencesManager every screen and service uses.
 */
public class BasicFitApplication extends Application {

	/**
	 * Both are created once in onCreate, before any activity or service runs, and kept for the
	 * life of the process.
	 */
	private NetworkManager networkManager;
	private SharedPreferencesManager sharedPreferencesManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// The server address is read first, so the manager below already talks to the right host.
		HttpUtils.init(this);
		networkManager = new NetworkManager(this);
		sharedPreferencesManager = new SharedPreferencesManager(this);
	}

	public NetworkManager getNetworkManager() {
		return networkManager;
	}

	public SharedPreferencesManager getSharedPreferencesManager() {
		return sharedPreferencesManager;
	}
}
