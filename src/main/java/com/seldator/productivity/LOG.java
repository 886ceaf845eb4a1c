package com.seldator.productivity;

import android.util.Log;

/**
 * 
 * Adds extra functionality to Log class in android.util
 * You can choose the TAG of the application and use a better shorter syntax (LOG.x instead of Log.e(TAG, LOG))
 *
 */
public class LOG {

	/** TAG is the String seen in LogCat
	 */
	public static String TAG = "appdev";

	/**
	 * Logs with Log.e(TAG, log), automatically prepending log with "e: "
	 * @param log - type String
	 */
	public static void x(String log){
		// Every overload logs at error level so the messages show up whatever log filter is set.
		Log.e(TAG, "e: " + log);
	}

	public static void x(int log){
		Log.e(TAG, "e: " + log);
	}

	public static void x(float log){
		Log.e(TAG, "e: " + log);
	}

	public static void x(double log){
		Log.e(TAG, "e: " + log);
	}

	public static void x(long log){
		Log.e(TAG, "e: " + log);
	}
	
	public static void x(boolean log){
		Log.e(TAG, "e: " + log);
	}
}
