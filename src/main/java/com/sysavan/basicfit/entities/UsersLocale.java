/*
 * Holds constants only: two string keys and seven int locale codes numbered in a row from 100 to
 * 106, so each code is distinct from the others.
 */
package com.sysavan.basicfit.entities;

public class UsersLocale {
	
	public static final String USER_LANGUAGE = "user_language";
	public static final String TAG = "localeTag";
	
	public static final int LOCALE_ENGLISH = 100;
	public static final int LOCALE_GERMAN = 101;
	public static final int LOCALE_BELGIUM_FLEMISH = 102;
	public static final int LOCALE_BELGIUM_FRENCH = 103;
	public static final int LOCALE_DUTCH = 104;	
	public static final int LOCALE_ITALIAN = 105;
	public static final int LOCALE_SPANISH = 106;

}
