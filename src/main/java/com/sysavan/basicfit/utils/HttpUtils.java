package com.sysavan.basicfit.utils;

import android.content.Context;
import android.util.Log;

import com.sysavan.basicfit.R;

/**
 * The supported locales ("ll_CC") and the server address every request is made against.
 */
public class HttpUtils {

	/**
	 * Order matters: the first entry is the default language.
	 */
	public static String[] Locales = { "nl_NL", "nl_BE", "fr_BE", "en_GB", "es_ES" };

	/** Base address without a trailing slash; set from R.string.server_url by init. */
	public static String SERVER_URL = "http://127.0.0.1:8080";

	public static void init(Context context) {
		try {
			SERVER_URL = context.getString(R.string.server_url);
		} catch (Exception e) {
			Log.e("HttpUtils", "server_url not readable, keeping " + SERVER_URL, e);
		}
	}
}
