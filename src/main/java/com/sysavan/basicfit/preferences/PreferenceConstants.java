/*
 * Holds the string key names under which the app keeps settings and user data in
 * SharedPreferences, plus a preferences file name.
 */
package com.sysavan.basicfit.preferences;

/**
 * Contains the keys used for saving values in SharedPreferences.
 * 
 */
public class PreferenceConstants {

	public final static String LOGED_IN_FACEBOOK = "loged_in_facebook";

	public final static String LOGED_IN_TWITTER = "loged_in_twitter";

	public static final String FB_ACCESS_TOKEN_KEY = "FB_TOKEN";

	public final static String PREFERENCE_NAME = "basicfit";

	/**
	 * LOGIN_DATA_KEY, PROFILE_KEY, GOALS and this key are prefixes: SharedPreferencesManager
	 * appends the stored CURRENT_USER value, so user u1's calculations live under WORKOUTu1.
	 */
	public final static String CALCULATION_DATA_KEY = "WORKOUT";

	public final static String WORKOUT_COUNTER_KEY = "WORKOUT_COUNTER";

	public final static String LAST_MESSAGE_KEY = "LAST_MESSAGE";

	public static final String NEAREST_CLUB_ID = "nearest_club_id";

	public final static String LOGIN_MEMBER = "login_member";

	public final static String LOGIN_FACEBOOK = "login_facebook";

	public final static String LOGIN_FREE = "login_free";

	/**
	 * The value stored under this key is the suffix joined to every per-user key, so changing it
	 * switches whose data those reads return.
	 */
	public final static String CURRENT_USER = "current_user";

	public final static String CURRENT_USER_PASSWORD = "current_user_password";

	public final static String USER_FREE = "user_free";

	public final static String LOGIN_DATA_KEY = "LOGIN_DATA";

	/**
	 * Cleared both by deleteLoginData and by removeSavedProfileData.
	 */
	public final static String LOGIN_TYPE = "login_type";

	public final static String CONST_WIDTH = "500";
	public final static String CONST_HEIGHT = "350";

	public static final String PROFILE_KEY = "PROFILE";

	/**
	 * The PROFILE_ keys below are flat keys with no user suffix; removeSavedProfileData clears
	 * them together.
	 */
	public static final String PROFILE_AGE = "profile_age";

	public static final String PROFILE_FIRSTNAME = "profile_firstname";

	public static final String PROFILE_LASTNAME = "profile_lastname";

	public static final String PROFILE_GENDER = "profile_gender";

	public static final String PROFILE_WEIGHT = "profile_weight";

	public static final String PROFILE_LENGTH = "profile_length";

	public static final String PROFILE_IMAGE = "profile_image";

	public static final String PROFILE_DOB_UNIX = "profile_dob_unix";

	public static final String PROFILE_FOCUS = "profile_focus";

	public static final String PROFILE_TIME = "profile_time";

	public static final String PROFILE_SETUP_COMPLETE = "profile_setup_complete";

	public static final String GOALS_FOCUS = "goals_focus";

	public static final String GOALS = "goals";

	/**
	 * SAVED_WORKOUT is also the key getSavedWorkout falls back to when given no workout name.
	 */
	public static final String SAVED_WORKOUT = "SavedWorkout";
	public static final String SAVED_TEMP_WORKOUT = "SavedTempWorkout";
	/**
	 * Key of a string set listing the names given to storeUserWorkout; each name is itself a key
	 * holding that workout's JSON.
	 */
	public static final String SET_WORKOUTS = "workouts_set";

	public static final String CREATE_OPTION = "chosen_option";

	public static final String LOGIN_DISABLED = "logindisabled";

	public static final String LOGIN_CONFIRM = "loginconfirm";

	public static final String LOGIN_FAILED = "loginfailed";

}
