/*
 * Reads and writes the app's persistent state in the default SharedPreferences of the given
 * Context, turning objects into JSON with Gson. Login data, profile, goals and workout
 * calculations are kept per user. Each such key is a PreferenceConstants prefix joined with the
 * stored CURRENT_USER value, so the same read after a user switch returns another user's entry.
 * Workouts use fixed keys for the current and temporary ones, or the workout name itself, with
 * SET_WORKOUTS listing the named ones. Most methods catch any exception, print it and return null
 * or 0; the workout and profile-cleanup methods do not.
 */
package com.sysavan.basicfit.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.sysavan.basicfit.entities.Goals;
import com.sysavan.basicfit.entities.LoginData;
import com.sysavan.basicfit.entities.Profile;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.entities.WorkoutCalculation;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesManager {

	public static boolean isWorkoutSaved = true;
	public static boolean isCreatingWorkout = false;

	/**
	 * Every method opens the default preferences through this context, so a null one makes each
	 * call fail; the guarded methods then return null or 0.
	 */
	private Context context;

	public static final String KEY = "KeySharedPreferencesManager";
	public static final String LOG_TAG = SharedPreferencesManager.class.getSimpleName();

	public SharedPreferencesManager(Context c) {
		this.context = c;
	}

	/**
	 * Flat key, not per user; removeSavedProfileData deletes it.
	 */
	public static final String ACCEPTED_TERMS = "accepted_terms";

	// -----

	public LoginData readLoginData() {

		LoginData loginData = null;
		SharedPreferences pref;
		try {
			pref = PreferenceManager.getDefaultSharedPreferences(context);
			// The key is built from CURRENT_USER at call time: with CURRENT_USER "u1" it reads
			// LOGIN_DATAu1. Nothing stored returns null, and JSON that Gson cannot parse is
			// printed and also returns null.
			String loginDataStr = pref.getString(PreferenceConstants.LOGIN_DATA_KEY
					+ pref.getString(PreferenceConstants.CURRENT_USER, ""), null);

			// read JSON String
			Gson gson = new Gson();

			if (loginDataStr != null) {
				loginData = gson.fromJson(loginDataStr.toString(), LoginData.class);
			} else {
				loginData = null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return loginData;
	};

	/**
	 * Writes under the key of whichever user CURRENT_USER names now, so CURRENT_USER must be
	 * stored first or the data lands under another key.
	 */
	public void storeLoginData(LoginData loginData) {

		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();

			Gson gson = new Gson();
			String loginDataAsJson = gson.toJson(loginData);

			edit.putString(
					PreferenceConstants.LOGIN_DATA_KEY
							+ pref.getString(PreferenceConstants.CURRENT_USER, ""),
					loginDataAsJson).commit();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	};

	public void deleteLoginData() {

		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
			// The per-user key is built from CURRENT_USER before CURRENT_USER itself is removed;
			// reversing the order would lose the suffix and leave this user's login data behind.
			edit.remove(
					PreferenceConstants.LOGIN_DATA_KEY
							+ pref.getString(PreferenceConstants.CURRENT_USER, "")).commit();
			edit.remove(PreferenceConstants.CURRENT_USER).commit();
			edit.remove(PreferenceConstants.CURRENT_USER_PASSWORD).commit();
			edit.remove(PreferenceConstants.LOGIN_TYPE).commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void deleteJustLoginData() {

		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
			// Unlike deleteLoginData, this keeps CURRENT_USER, its password and LOGIN_TYPE, so the
			// same user stays current.
			edit.remove(
					PreferenceConstants.LOGIN_DATA_KEY
							+ pref.getString(PreferenceConstants.CURRENT_USER, "")).commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// -----

	public Profile readProfile() {

		// Same lookup as readLoginData with the PROFILE prefix: user u1 reads PROFILEu1.
		Profile profile = null;
		SharedPreferences pref;
		try {
			pref = PreferenceManager.getDefaultSharedPreferences(context);
			String profileStr = pref.getString(PreferenceConstants.PROFILE_KEY
					+ pref.getString(PreferenceConstants.CURRENT_USER, ""), null);

			// read JSON String
			Gson gson = new Gson();

			if (profileStr != null) {
				profile = gson.fromJson(profileStr.toString(), Profile.class);
			} else {
				profile = null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return profile;
	};

	public void storeProfile(Profile profile) {

		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			Editor edit = pref.edit();

			Gson gson = new Gson();
			String profileAsJson = gson.toJson(profile);

			edit.putString(
					PreferenceConstants.PROFILE_KEY
							+ pref.getString(PreferenceConstants.CURRENT_USER, ""), profileAsJson)
					.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	};

	public Goals readGoals() {

		Goals goals = null;
		SharedPreferences pref;
		try {
			pref = PreferenceManager.getDefaultSharedPreferences(context);
			// Key is GOALS plus the current user, for example goalsu1; null when absent or
			// unreadable.
			String goalsStr = pref.getString(PreferenceConstants.GOALS
					+ pref.getString(PreferenceConstants.CURRENT_USER, ""), null);

			// read JSON String
			Gson gson = new Gson();

			if (goalsStr != null) {
				goals = gson.fromJson(goalsStr.toString(), Goals.class);
			} else {
				goals = null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return goals;
	};

	public void storeGoals(Goals goals) {

		SharedPreferences pref;
		try {
			pref = PreferenceManager.getDefaultSharedPreferences(context);
			Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
			Gson gson = new Gson();
			String goalsAsJson = gson.toJson(goals);

			String key = PreferenceConstants.GOALS
					+ pref.getString(PreferenceConstants.CURRENT_USER, "");
			// The remove and the put share one editor and are written together by the single
			// commit.
			edit.remove(key);
			edit.putString(key, goalsAsJson).commit();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	};

	// -----

	public WorkoutCalculation readWorkoutCalculations() {

		WorkoutCalculation workoutCalculations = null;
		SharedPreferences pref;
		try {
			pref = PreferenceManager.getDefaultSharedPreferences(context);
			// For user u1 this reads WORKOUTu1, the CALCULATION_DATA_KEY prefix plus the user.
			String workoutData = pref.getString(PreferenceConstants.CALCULATION_DATA_KEY
					+ pref.getString(PreferenceConstants.CURRENT_USER, ""), null);

			// read JSON String
			Gson gson = new Gson();

			if (workoutData != null) {
				workoutCalculations = gson.fromJson(workoutData.toString(),
						WorkoutCalculation.class);
			} else {
				workoutCalculations = null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return workoutCalculations;
	}

	public void storeWorkoutCalculation(WorkoutCalculation workoutData) {

		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			Editor edit = pref.edit();

			Gson gson = new Gson();
			String workoutDataAsJson = gson.toJson(workoutData);

			edit.putString(
					PreferenceConstants.CALCULATION_DATA_KEY
							+ pref.getString(PreferenceConstants.CURRENT_USER, ""),
					workoutDataAsJson).commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// -----

	public String readFBAccessToken() {

		String fbAccessToken = null;
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			// One entry for the whole app, not per user; null when none is stored or on any error.
			fbAccessToken = pref.getString(PreferenceConstants.FB_ACCESS_TOKEN_KEY, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return fbAccessToken;

	};

	public void storeFBAccessToken(String fbAccessToken) {

		try {
			Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
			edit.putString(PreferenceConstants.FB_ACCESS_TOKEN_KEY, fbAccessToken).commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	};

	// ----

	public int readWorkoutCounter() {

		int workoutCounter = 0;
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			// A missing counter reads as 0, the same value returned on any error.
			workoutCounter = pref.getInt(PreferenceConstants.WORKOUT_COUNTER_KEY, 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return workoutCounter;

	};

	public void storeWorkoutCounter(int newWorkoutCounter) {

		try {
			Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();

			// Stored as given; a caller counting up must read, add and store.
			edit.putInt(PreferenceConstants.WORKOUT_COUNTER_KEY, newWorkoutCounter).commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	};

	// ----

	public void storeNearestClubId(String clubId) {

		try {
			Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();

			// Not per user; a later call replaces the previous club id.
			edit.putString(PreferenceConstants.NEAREST_CLUB_ID, clubId).commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	};

	public String readNearestClubId() {

		String clubId = null;
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			clubId = pref.getString(PreferenceConstants.NEAREST_CLUB_ID, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return clubId;
	};

	/**
	 * It's used to store the current workout
	 * 
	 * @param w
	 *            - the current workout
	 */
	public void storeWorkout(Workout w) {

		// Always written under the fixed SAVED_WORKOUT key, replacing the previous current
		// workout; getSavedWorkout(null) reads it back.
		Editor edit;
		edit = PreferenceManager.getDefaultSharedPreferences(context).edit();

		Gson gson = new Gson();
		String json = gson.toJson(w, Workout.class);
		edit.putString(PreferenceConstants.SAVED_WORKOUT, json).commit();

	}

	/**
	 * It's used to store the current workout into the WORKOUT collection
	 * 
	 * @param w
	 *            - the current workout
	 */
	public void storeUserWorkout(String name, Workout w) {

		// Each name is a top-level key in the default preferences, so storing an existing name
		// replaces that workout, and the set gains no duplicate.
		Editor edit;
		edit = PreferenceManager.getDefaultSharedPreferences(context).edit();

		Gson gson = new Gson();
		String json = gson.toJson(w, Workout.class);
		edit.putString(name, json).commit();

		// The set returned by getStringSet must not be changed in place, or the stored set is not
		// updated; a copy is changed instead.
		Set<String> set = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(
				PreferenceConstants.SET_WORKOUTS, null);

		if (set == null) {
			set = new HashSet<String>();
		} else {
			set = new HashSet<String>(set);
		}

		set.add(name);

		edit.putStringSet(PreferenceConstants.SET_WORKOUTS, set).apply();

	}

	public void getUserWorkouts() {

	}

	/**
	 * It's used to store a temporary workout.
	 * 
	 * @param w
	 *            - the temporary workout
	 */
	public void storeTempWorkout(Workout w) {

		// Fixed SAVED_TEMP_WORKOUT key, separate from the current workout, so both can be stored
		// at once.
		Editor edit;
		edit = PreferenceManager.getDefaultSharedPreferences(context).edit();

		Gson gson = new Gson();
		String json = gson.toJson(w, Workout.class);
		Log.e("Json is ", "json is " + json);
		edit.putString(PreferenceConstants.SAVED_TEMP_WORKOUT, json).commit();

	}

	/**
	 * Used to delete a workout.
	 * 
	 */
	public void removeWorkout(String workoutName) {
		Editor edit;

		edit = PreferenceManager.getDefaultSharedPreferences(context).edit();

		String removeWorkout = PreferenceConstants.SAVED_WORKOUT;

		// A null name removes the current workout under SAVED_WORKOUT and leaves SET_WORKOUTS
		// alone; a given name removes that key and drops it from the set.
		if (workoutName != null) {

			removeWorkout = workoutName;

			Set<String> set = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(
					PreferenceConstants.SET_WORKOUTS, null);

			if (set != null) {
				// A copy is changed, as in storeUserWorkout, so the stored set is updated.
				set = new HashSet<String>(set);
				set.remove(workoutName);
				edit.putStringSet(PreferenceConstants.SET_WORKOUTS, set).apply();
			}
		}

		edit.remove(removeWorkout).commit();

	}

	/**
	 * Removes the temporary workout.
	 */
	public void removeTempWorkout() {

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.remove(PreferenceConstants.SAVED_TEMP_WORKOUT).commit();

	}

	/**
	 * Returns the current workout. If given 'null` it will return the workout
	 * assigned with key "SavedWorkout", in other case it will return the
	 * correct workout referenced with the given key..
	 * 
	 * @param workoutName
	 *            - the name of the workout to be retrieved
	 */
	public Workout getSavedWorkout(String workoutName) {

		Workout w = null;

		String key = PreferenceConstants.SAVED_WORKOUT;

		if (workoutName != null) {
			key = workoutName;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		Gson gson = new Gson();
		String work = prefs.getString(key, null);

		// Only strings longer than one character are parsed; anything shorter returns null, as a
		// missing entry does.
		if (work != null && work.length() > 1) {
			w = gson.fromJson(work, Workout.class);

			Log.e("mWorkout size", "Workout size is " + w.size());
		}

		return w;

	}

	/**
	 * Returns the temporary workout.
	 */
	public Workout getTempWorkout() {

		// Mirrors getSavedWorkout with the fixed SAVED_TEMP_WORKOUT key; with no try block, JSON
		// Gson cannot parse throws instead of returning null.
		String key = PreferenceConstants.SAVED_TEMP_WORKOUT;

		Workout w = null;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		Gson gson = new Gson();
		String work = prefs.getString(key, null);

		if (work != null && work.length() > 1) {
			w = gson.fromJson(work, Workout.class);

			Log.e("mWorkout size", "Workout size is " + w.size());
		}

		return w;

	}

	/**
	 * Removes the saved, unfinished profile data.
	 */
	public void removeSavedProfileData() {

		// All removals are batched in this one editor and written by the single commit at the end.
		// Only these flat keys are touched; per-user entries and named workouts stay.
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();

		edit.remove(ACCEPTED_TERMS);

		edit.remove(PreferenceConstants.PROFILE_AGE);
		edit.remove(PreferenceConstants.PROFILE_FIRSTNAME);
		edit.remove(PreferenceConstants.PROFILE_LASTNAME);
		edit.remove(PreferenceConstants.PROFILE_GENDER);
		edit.remove(PreferenceConstants.PROFILE_IMAGE);
		edit.remove(PreferenceConstants.PROFILE_WEIGHT);
		edit.remove(PreferenceConstants.PROFILE_LENGTH);
		edit.remove(PreferenceConstants.PROFILE_DOB_UNIX);

		edit.remove(PreferenceConstants.PROFILE_FOCUS);
		edit.remove(PreferenceConstants.PROFILE_TIME);
		edit.remove(PreferenceConstants.PROFILE_SETUP_COMPLETE);

		edit.remove(PreferenceConstants.SAVED_WORKOUT);

		edit.remove(PreferenceConstants.LOGIN_TYPE);
		edit.commit();
	}
}
