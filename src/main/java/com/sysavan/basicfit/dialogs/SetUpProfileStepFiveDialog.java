/*
 * Completes the profile wizard as soon as its dialog is built. saveUserProfile reads the earlier
 * answers from default shared preferences and derives a BMI and a workout calculation from them.
 * It builds Goals and a Profile, stores them through the host HomeActivity's
 * SharedPreferencesManager, and sends each one through the NetworkManager from its own AsyncTask.
 * It then switches the host to the home fragment. After that, a Handler runs a delayed Runnable
 * that may open a demo activity on first launch.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.ActivityDialogStyle;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.entities.Goals;
import com.sysavan.basicfit.entities.Profile;
import com.sysavan.basicfit.entities.WorkoutCalculation;
import com.sysavan.basicfit.fragments.HomeFragmentNew;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.utils.WorkoutCalculationHelper;
import com.sysavan.basicfit.utils.WorkoutConstants;

public class SetUpProfileStepFiveDialog extends DialogFragment {
	public static final String TEXT = "text";
	private int step = 4;
	private int totalSteps = 4;
	/**
	 * Assigned in onCreateDialog before saveUserProfile runs, which reads every answer from it;
	 * swapping those two steps would leave saveUserProfile with a null reference.
	 */
	SharedPreferences prefs;

	private int chosenOption = 0;
	
	public HomeActivity activity;
	private WorkoutCalculationHelper calculationHelper;

	private String text;
	private int gender = 0;
	/**
	 * Kept as fields so onDestroy can remove exactly the Runnable that was posted.
	 */
	private Handler hand;
	private Runnable run;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();

		if (b != null) {
			text = b.getString(TEXT);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The host, also when the system recreates this dialog without the caller setting it.
		activity = (HomeActivity) getActivity();
		Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogThemeNoFull);
		dialog.setContentView(R.layout.dialog_profile_step5);
		
		TextView title = (TextView) dialog.findViewById(R.id.profile_step5_text);
		title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_extra_black_condensed.ttf"));

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		// Runs on every call of onCreateDialog, so a recreated dialog stores and sends the profile
		// again before its timer restarts.
		saveUserProfile();
		
		hand = new Handler();
		run = new Runnable() {
			public void run() {
				// The flag defaults to true when it was never written, so the demo activity opens
				// only until this line first stores false.
				if (prefs.getBoolean("firstLaunch", true)) {
					HomeActivity ha = (HomeActivity) getActivity();
					Intent demoDialogIntent = new Intent(ha, ActivityDialogStyle.class);
					startActivity(demoDialogIntent);
					prefs.edit().putBoolean("firstLaunch", false).commit();
				}
				PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("profile_setup_complete", true).commit();
				HomeFragmentNew hfn = (HomeFragmentNew) getActivity().getSupportFragmentManager().findFragmentByTag("fragment_home");
				dismiss();				
			}
		};
		// The closing step stays on screen for three seconds before it marks the profile complete
		// and dismisses itself; onDestroy removes it, and a recreated dialog posts it again.
		hand.postDelayed(run, 3000);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialogInterface) {		
			}
		});

		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// hand stays null if onCreateDialog never ran, in which case nothing was posted.
		if (hand != null) {
			hand.removeCallbacks(run);
		}
	}
	
	private void saveUserProfile() {
		if(calculationHelper == null){
			calculationHelper = new WorkoutCalculationHelper();
		}

// Type and level are fixed here rather than read from preferences; focus, time, height, weight and
// age come from the earlier steps, each defaulting to 0 when missing.
int selectedType = WorkoutConstants.TYPE_TRADITIONAL;
int selectedFocus = prefs.getInt("profile_focus", 0);
int selectedTime = prefs.getInt("profile_time", 0);
int selectedLevel = WorkoutConstants.LEVEL_MID;

int heightCM = prefs.getInt("profile_length", 0);
int weight = prefs.getInt("profile_weight", 0);
double heightM = heightCM / 100f;

double bmi = weight / (heightM*heightM);
int age = prefs.getInt("profile_age", 0);

WorkoutCalculation calculation = calculationHelper.calculateTrainingTime(selectedType, selectedFocus, selectedTime);
SharedPreferencesManager spManager = ((HomeActivity)getActivity()).getSharedPreferencesManager();
spManager.storeWorkoutCalculation(calculation);

final Goals userGoals = new Goals();

String trainingSchema = "";
if(selectedType == WorkoutConstants.TYPE_TRADITIONAL){
	trainingSchema = WorkoutCalculation.WorkoutSchema.TRADITIONAL.getSchema();
} else {
	trainingSchema = WorkoutCalculation.WorkoutSchema.CURCULAR.getSchema();
}

userGoals.setType(trainingSchema);
Log.e("Saving focus", "Saving focus " + selectedFocus);
// A focus matching none of the three constants leaves the goals' focus unset.
switch (selectedFocus) {
case WorkoutConstants.FOCUS_PERFORMANCE:
	userGoals.setFocus(WorkoutCalculation.WorkoutFocus.ENDURANCE.getFocus());
	break;

case WorkoutConstants.FOCUS_BALANCE:
	userGoals.setFocus(WorkoutCalculation.WorkoutFocus.BALANCE.getFocus());
	break;

case WorkoutConstants.FOCUS_SHAPE:
	userGoals.setFocus(WorkoutCalculation.WorkoutFocus.SHAPE.getFocus());
	break;
default:
	break;
}

userGoals.setLevel(selectedLevel);
userGoals.setTime(selectedTime);
userGoals.setCurrentKilo(weight);
userGoals.setGoalKilo(0);
userGoals.setCurrentCM(heightCM);
userGoals.setCurrentBMI(bmi);
userGoals.setGoalBMI(0d);
userGoals.setAge(age);

// Goals are stored locally before the network sync starts, so the stored copy does not wait on or
// depend on the request.
spManager.storeGoals(userGoals);

	final NetworkManager networkManager = ((HomeActivity) getActivity()).getNetworkManager();
	AsyncTask<Void, Void, Void> syncGoals = new AsyncTask<Void, Void, Void>() {

		@Override
		protected Void doInBackground(Void... params) {
			// The fragment may be detached by the time the background thread runs, so getActivity
			// is checked; with no activity the goals are not sent.
			if (getActivity() != null) {
				networkManager.sendUserGoals(getActivity(), userGoals);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("User goals saved", "Goals saved");
		}
	};
	syncGoals.execute();

gender = prefs.getInt("profile_gender", 0);
int dobUserUnix = prefs.getInt("profile_age", 0);

final Profile currentProfile = new Profile(weight, heightCM, gender, null, null, null, null, null, dobUserUnix);
		
	AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

		@Override
		protected Void doInBackground(Void... params) {
			HomeActivity ha = (HomeActivity)getActivity();
			if(ha != null){
				ha.getNetworkManager().sendProfileData(getActivity(), currentProfile);
			}
				return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	};

	task.execute();
	
	((HomeActivity)getActivity()).getSharedPreferencesManager().storeProfile(currentProfile);
	// Runs before the three-second timer is posted, so the home fragment is requested while this
	// dialog is still showing.
	activity.switchFragment("fragment_home", null);
	}
}
