package com.seldator.productivity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity helpers used by DoConnectivityTask.
 */
public class Utils {

	/**
	 * Returns one of DoConnectivityTask's codes: HAS_CONNECTED_AND_HAS_INTERNET when the active
	 * network is connected, CONNECTED_THROUGH_PROXY when it is connected and a proxy is set,
	 * HAS_CONNECTED_BUT_NO_INTERNET when a network exists but is not connected,
	 * HAS_NOT_CONNECTED_AND_NO_INTERNET when there is none, and NOT_SET when the state can't be
	 * read, so the caller asks again.
	 */
	public static int isInternetAvailableWithConnectivity(Activity activity) {
		try {
			ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info == null) {
				return DoConnectivityTask.HAS_NOT_CONNECTED_AND_NO_INTERNET;
			}
			if (!info.isConnected()) {
				return DoConnectivityTask.HAS_CONNECTED_BUT_NO_INTERNET;
			}
			// The proxy comes from the JVM system property, not from the network; an empty value
			// counts as no proxy.
			String proxy = System.getProperty("http.proxyHost");
			if (proxy != null && proxy.length() > 0) {
				return DoConnectivityTask.CONNECTED_THROUGH_PROXY;
			}
			return DoConnectivityTask.HAS_CONNECTED_AND_HAS_INTERNET;
		} catch (Exception e) {
			e.printStackTrace();
			return DoConnectivityTask.NOT_SET;
		}
	}
}
