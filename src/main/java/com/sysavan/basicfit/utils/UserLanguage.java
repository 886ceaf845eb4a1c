package com.sysavan.basicfit.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sysavan.basicfit.entities.UsersLocale;

/**
 * The user's chosen language ("ll_CC", one of HttpUtils.Locales), kept in the default preferences.
 */
public class UserLanguage {

	/**
	 * Created on first use. It holds no state itself; the value lives only in the preferences.
	 */
	private static UserLanguage instance;

	public static synchronized UserLanguage getInstance() {
		if (instance == null) {
			instance = new UserLanguage();
		}
		return instance;
	}

	public void setUserLanguage(Context context, String language) {
		// commit writes synchronously on the caller's thread before returning.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(UsersLocale.USER_LANGUAGE, language).commit();
	}

	/** The stored language, or the first locale (Dutch) when none was chosen yet. */
	public String getUserLanguage(Context context) {
		// Without a context the default is returned and no preferences are touched.
		if (context == null) {
			return HttpUtils.Locales[0];
		}
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(UsersLocale.USER_LANGUAGE, HttpUtils.Locales[0]);
	}
}
