package com.sysavan.basicfit.social;

import my.custom.classes.ResponseListener;

import org.brickred.socialauth.android.SocialAuthAdapter;

/**
 * Holds the one social sign-in adapter, so a sign-in made on one screen can be signed out on
 * another. Screens set their own listener on it before authorizing.
 */
public class SocialSingleton {

	private static SocialSingleton instance;

	/**
	 * Created once and never replaced, so every screen shares the same sign-in.
	 */
	private SocialAuthAdapter socialAdapter;

	private SocialSingleton() {
		// A listener without adapter or message, until a screen sets its own.
		socialAdapter = new SocialAuthAdapter(new ResponseListener());
	}

	/**
	 * Synchronized, so two threads can never create two adapters.
	 */
	public static synchronized SocialSingleton getInstance() {
		if (instance == null) {
			instance = new SocialSingleton();
		}
		return instance;
	}

	public SocialAuthAdapter getSocialAdapter() {
		return socialAdapter;
	}
}
