/*
 * Shows a summary of a training session built from intent extras (time, calories, sets,
 * repetitions, kilos) plus a focus icon from preferences, and offers several ways to leave. Stop,
 * new workout, history and back (once finished) all go through sendDataToServerAndExit. In a
 * background task it turns each completed exercise into an ExerciseHistory, sends it through the
 * NetworkManager and stores the list locally, then opens the screen named by its target.
 * delete_flag skips the saving step, and is_training_finished decides whether back saves or simply
 * finishes. The options menu slides in and out with two translate animations built at the end of
 * onCreate.
 */
package com.sysavan.basicfit.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.database.datasources.ExerciseHistoryDataSource;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.ExerciseHistory;
import com.sysavan.basicfit.entities.Goals;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.entities.WorkoutCalculation;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.services.Asynk;
import com.sysavan.basicfit.services.CountDownTimerThread;
import com.sysavan.basicfit.social.SocialSharingUtils;
import com.sysavan.basicfit.social.SocialSingleton;
import com.seldator.productivity.ActivitiesStack;
import com.sysavan.basicfit.utils.Utils;
import com.sysavan.basicfit.utils.WorkoutConstants;
import com.seldator.productivity.LOG;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.List;

import my.custom.classes.ResponseListener;

import org.brickred.socialauth.android.SocialAuthAdapter;

public class TrainingFinishedActivity extends Activity {
	
	/**
	 * Targets passed to sendDataToServerAndExit and compared in onPostExecute to choose the next
	 * screen.
	 */
	private final String GO_TO_NEW_WORKOUT = "go_to_new_workout";
	private final String GO_TO_HOME = "go_to_home";
	private final String GO_TO_HISTORY_ACTIVITY = "go_to_history_activity";

	/**
	 * Extra key put on the HomeActivity intent; its value is "fragment_workout" or "fragment_home"
	 * depending on the target.
	 */
	public static final String LOAD_FRAGMENT = "load_fragment";
	
	private Activity activity = this;
	
	private Context context = this;
	
	private TextView currentDate;
	private TextView dataTimeSpent;
	private TextView dataCaloriesBurnt;
	private TextView dataSets;
	private TextView dataRepetitions;
	private TextView dataKilos;
	
	private Button newWorkout;
	private Button stopTraining;
	private Button restartTraining;
	private Button shareDetailsViaEmail;
	private Button shareDetailsViaTwitter;
	
	private ImageView dataFocus;
	
	private LinearLayout menu_buttons;
	
	private Intent intent;
	
	private ImageView buttonBack;
	
	private Button btn_options;
	private Button btn_history;
	private Button btn_delete;
	private Button btn_cancel;
	
	private TranslateAnimation show_menu_buttons;
	private TranslateAnimation hide_menu_buttons;
	
	/**
	 * Kept as fields because the share listeners reuse them after onCreate.
	 */
	private int timeSpent;
	private int caloriesBurnt;
	/**
	 * Holds the last share text built; each share click overwrites it.
	 */
	private String message;
	
	private Workout currentWorkout;
	/**
	 * Read from shared preferences in onCreate; its repetitions value is written into every saved
	 * exercise history.
	 */
	private WorkoutCalculation workoutCalculation;
	
	/**
	 * True when the intent says the workout ended, or once stop or new workout is tapped. It
	 * decides whether back saves and leaves, and whether the countdown calculations are reset
	 * after saving.
	 */
	private boolean is_training_finished = false;
	/**
	 * Nothing in this activity sets it back to false, so once set, no later exit saves anything.
	 */
	private boolean delete_flag = false; // true: don't save data to database
	
	private SharedPreferences preferences;
	
	// for socialauth
	private SocialSingleton ss;
	
	@Override
	protected void onStart() {
		super.onStart();
		// Same pairing as onStop: session start here, end there; push analytics errors are printed
		// and ignored.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		EasyTracker.getInstance(this).activityStart(this);
		try {
		    UAirship.shared().getAnalytics().activityStarted(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		EasyTracker.getInstance(this).activityStop(this);
		try {
			UAirship.shared().getAnalytics().activityStopped(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.training_finished_activity);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		

		// get workout calculations
		workoutCalculation = getSharedPreferencesManager().readWorkoutCalculations();
		
		intent = getIntent();
		// Missing extras default to false or 0, so the summary shows zeros rather than failing.
		is_training_finished = intent.getBooleanExtra("workout_has_finished", false);
		Log.i("TAG TRAINING FINISHED", String.valueOf(is_training_finished));
		timeSpent = intent.getIntExtra("totalTime", 0);
		caloriesBurnt = intent.getIntExtra("caloriesBurnt", 0);
		int sets = intent.getIntExtra("sets", 0);
		int repetitions = intent.getIntExtra("repetitions", 0);
		
		// get focus type from shared preferences
		int focus = preferences.getInt("profile_focus", 0);
		
		int weightLifted = intent.getIntExtra("weightLifted", 0);
		
		// The save step calls currentWorkout.size(), so this extra must be present before any exit
		// that saves.
		currentWorkout = getIntent().getParcelableExtra("workout");
		
		stopTraining = (Button) findViewById(R.id.training_finished_stop_button);
		restartTraining = (Button) findViewById(R.id.training_finished_restart_button);
		newWorkout = (Button) findViewById(R.id.training_finished_new_workout_button);
		
		buttonBack = (ImageView) findViewById(R.id.finish_training_button_back);
		
		btn_options = (Button) findViewById(R.id.training_finished_btn_options);
		
		btn_history = (Button) findViewById(R.id.training_finished_btn_history);
		btn_delete = (Button) findViewById(R.id.training_finished_btn_delete);
		btn_cancel = (Button) findViewById(R.id.training_finished_btn_cancel);
		
		menu_buttons = (LinearLayout) findViewById(R.id.training_finished_menu_buttons);
		
		shareDetailsViaEmail = (Button) findViewById(R.id.share_results_mail);
		shareDetailsViaTwitter = (Button) findViewById(R.id.share_results_tw);
		
		dataTimeSpent = (TextView) findViewById(R.id.data_total_time);
		dataTimeSpent.setText(Utils.formatSecondsToMinutes(timeSpent));
		
		// Any focus value other than the three constants, including the default 0 when none is
		// stored, leaves the image as set in the layout.
		dataFocus = (ImageView) findViewById(R.id.data_focus);
		// focus codes: 100 performance, 101 balance, 102 shape
		if (WorkoutConstants.FOCUS_BALANCE == focus) {
			dataFocus.setImageResource(R.drawable.icon_results_focus_balance);
		} else if (WorkoutConstants.FOCUS_PERFORMANCE == focus) {
			dataFocus.setImageResource(R.drawable.icon_results_focus_perfomance);
		} else if (WorkoutConstants.FOCUS_SHAPE == focus) {
			dataFocus.setImageResource(R.drawable.icon_results_focus_shape);
		}

		
		dataCaloriesBurnt = (TextView) findViewById(R.id.data_calories);
		dataCaloriesBurnt.setText(String.valueOf(caloriesBurnt));
		
		dataSets = (TextView) findViewById(R.id.data_sets);
		dataSets.setText(String.valueOf(sets));
		
		dataRepetitions = (TextView) findViewById(R.id.data_repetitions);
		dataRepetitions.setText(String.valueOf(repetitions));
		
		dataKilos = (TextView) findViewById(R.id.data_kilos);
		// Shown as the number with a suffix, e.g. 80 becomes "80KG".
		dataKilos.setText(String.valueOf(weightLifted)+"KG");
		
		// Restart is disabled only for a finished special exercise. In every other case it keeps
		// the enabled background.
		if (is_training_finished) {
			if (intent.getBooleanExtra("special_exercise", false)) {
				restartTraining.setEnabled(false);
				restartTraining.setBackgroundResource(R.drawable.btn_start_bf_disabled);
			} else {
				restartTraining.setBackgroundResource(R.drawable.btn_start_bf_enabled);
			}
		} else {
			restartTraining.setBackgroundResource(R.drawable.btn_start_bf_enabled);
		}
		
		stopTraining.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Marked finished before saving so onPostExecute resets the countdown
				// calculations.
				is_training_finished = true;
				sendDataToServerAndExit(GO_TO_HOME);
			}
		});
		
		restartTraining.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restart delegates to onBackPressed. When training is finished it therefore saves
				// and opens a new workout rather than returning.
				onBackPressed();
			}
		});
		
		newWorkout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				is_training_finished = true;
				sendDataToServerAndExit(GO_TO_NEW_WORKOUT);
			}
		});
		
		buttonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		
		shareDetailsViaEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String subject = getResources().getString(R.string.training_finished_share_email_subject);
				String time = Utils.formatSecondsToMinutes(timeSpent);
				String calories = String.valueOf(caloriesBurnt);
				
				message = String.format(getResources().getString(R.string.training_finished_share_email_body), time, calories);
				
				// The recipient is empty, so the address is left to the mail client.
				SocialSharingUtils.sendEmail(getApplicationContext(), "", subject, message, false);
			}
		});
		
		shareDetailsViaTwitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String time = Utils.formatSecondsToMinutes(timeSpent);
				String calories = String.valueOf(caloriesBurnt);
				
				message = String.format(getResources().getString(R.string.training_finished_share_twitter), time, calories);
				
				// When shareViaTwitter returns false, the message goes through the SocialAuth
				// adapter instead. A ResponseListener holding the message is attached, the Twitter
				// provider and its callback are added, and enable starts the adapter on this
				// activity.
				boolean pre_installed_twitter = SocialSharingUtils.shareViaTwitter(getApplicationContext(), message);
				
				if (!pre_installed_twitter) {
					ss = SocialSingleton.getInstance();
					ResponseListener responseListener = new ResponseListener();
					ss.getSocialAdapter().setListener(responseListener);
					responseListener.setSocialAuthAdapter(activity, ss.getSocialAdapter());
					responseListener.setMessage(message);
					//add providers
					ss.getSocialAdapter().addProvider(SocialAuthAdapter.Provider.TWITTER, R.drawable.twitter);
					ss.getSocialAdapter().addCallBack(SocialAuthAdapter.Provider.TWITTER,
					"http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
					
					ss.getSocialAdapter().enable(activity); 
				}
				
			}
		});
		
		btn_options.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The visibility test picks the animation. Show makes the menu VISIBLE at its
				// start and hide sets it GONE only at its end, so the menu still reads VISIBLE
				// during a hide.
				if (menu_buttons.getVisibility() == View.VISIBLE) {
					menu_buttons.startAnimation(hide_menu_buttons);
				} else {
					menu_buttons.startAnimation(show_menu_buttons);
				}
			}
		});
		
		btn_history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (menu_buttons.getVisibility() == View.VISIBLE) {
					menu_buttons.startAnimation(hide_menu_buttons);
				}
				// History saves without setting is_training_finished, so calculations are reset
				// only if the session was already finished.
				sendDataToServerAndExit(GO_TO_HISTORY_ACTIVITY);
			}
		});
		
		
		// Delete removes nothing itself; it only makes every later exit skip saving this session.
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (menu_buttons.getVisibility() == View.VISIBLE) {
					menu_buttons.startAnimation(hide_menu_buttons);
				}
								
				// set flag to true
				delete_flag = true;
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (menu_buttons.getVisibility() == View.VISIBLE) {
					menu_buttons.startAnimation(hide_menu_buttons);
				}
			}
		});
		
		currentDate = (TextView) findViewById(R.id.training_finished_current_date);
		// Shows the date at the moment the screen opens, formatted day-month-year.
		currentDate.setText(Utils.convertMillisToDateString(System.currentTimeMillis(), "dd-MM-yyyy"));
		
		// ANIMATIONS
		
		// animation for menu buttons to show
		show_menu_buttons = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_PARENT, 1f,
			TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		// The menu slides up from one parent height below into place over 500 ms, and fillAfter
		// keeps it at the end position.
		show_menu_buttons.setDuration(500);
		show_menu_buttons.setFillAfter(true);
		show_menu_buttons.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				menu_buttons.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		
		// animation for menu buttons to hide
		hide_menu_buttons = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
			TranslateAnimation.RELATIVE_TO_PARENT, 1f);
		// The reverse slide moves down by one parent height; the end listener then sets the menu
		// GONE.
		hide_menu_buttons.setDuration(500);
		hide_menu_buttons.setFillAfter(true);
		hide_menu_buttons.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) { }
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) {
				menu_buttons.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// When finished, back saves and opens a new workout; otherwise it finishes without saving.
		if (is_training_finished) {
			// go to new workout
			sendDataToServerAndExit(GO_TO_NEW_WORKOUT);
		} else {
			finish();
		}
	}
	
	/**
	 * Runs the save in the background behind a spinner, then navigates by what_to_load. A null or
	 * unknown target only dismisses the dialog and stays on this screen.
	 */
	private void sendDataToServerAndExit(final String what_to_load) {
		Asynk<Void, Void, Void> asynk = new Asynk<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				
				// When delete_flag is set, nothing is sent or stored, but onPostExecute still
				// navigates.
				if (!delete_flag) {
					List<ExerciseHistory> ex_history_list = new ArrayList<ExerciseHistory>();
					
					NetworkManager nm = getNetworkManager();
					
					LOG.x("sa:m "+currentWorkout.size());
					
					Goals g = null;
					SharedPreferencesManager spm = getSharedPreferencesManager();
					if (spm != null) {
						g = spm.readGoals();
					}
											
					// Without a network manager or stored goals, no history is built and the
					// database step stores an empty list.
					if (nm != null && g != null) {
						
						for (int i = 0; i < currentWorkout.size(); i++) {
							Exercise e = currentWorkout.getExerciseFromArray(i);
							// Exercises lacking kilos, time or start time are skipped and neither
							// sent nor stored.
							if (e != null && e.getKg() != null && e.getTime() != null && e.getStartTime() != null) {
								
								ExerciseHistory eh = new ExerciseHistory();
								eh.setUser(preferences.getString("current_user", ""));
								// Calories are stored as "0" per exercise. Repetitions come from
								// the shared calculation, so every exercise gets the same value,
								// while sets come from each exercise.
								eh.setCalories("0");
								eh.setExerciseID(e.getExerciseID());
								eh.setFocusType(g.getFocus());
								eh.setKilo(e.getKg());
								eh.setRepetitions(String.valueOf(workoutCalculation.getRepetitions()));
								eh.setSets(String.valueOf(e.getSets()));
								eh.setTimeSpend(e.getTime());
								eh.setTimeStart(e.getStartTime());
				
								ex_history_list.add(eh);
								
								// Each record is sent on its own while also being collected for
								// the single local store below.
								nm.sendExerciseResult(activity, eh);
								Log.i("SAVED RESULTS", 	  "kg: "+e.getKg()+
														" / time: "+e.getTime()+
														" / start_time: "+e.getStartTime()+
														" / sets: "+e.getSets());
							}
						}
						
					}
					
					ExerciseHistoryDataSource ehds = new ExerciseHistoryDataSource(context);
					ehds.open();
					ehds.storeDataToDatabase(context, ex_history_list);
					ehds.close();
				}
				
				return null;
			}
			
			@Override
			public void showDialog() {
				// The spinner has an empty title and message.
				setDialog(new ProgressDialog(context), "", "", SPINNER);
			}
			
			@Override
			protected void onPostExecute(Void result) {
				dismissDialog();
				// Calculations are reset only when the session counts as finished.
				if (is_training_finished) {
					CountDownTimerThread.resetCalculations();
				}
				
				if (what_to_load != null && what_to_load.equalsIgnoreCase(GO_TO_HISTORY_ACTIVITY)) {
					// data is saved now; don't save it again
					delete_flag = true;
					
					Intent i = new Intent(getApplicationContext(), HistoryActivity.class);
					// History does not finish this activity, so Back from history returns here,
					// and delete_flag prevents a second save.
					startActivity(i);
				} else if (what_to_load != null && what_to_load.equalsIgnoreCase(GO_TO_NEW_WORKOUT)) {
					// clear activities stack
					ActivitiesStack.getInstance().removeAll();
					
					// Both home targets clear the activity stack and the stored workout first. New
					// workout adds SINGLE_TOP, so a HomeActivity left on top after CLEAR_TOP
					// receives the intent instead of being recreated.
					Intent i = new Intent(TrainingFinishedActivity.this, HomeActivity.class);
					getSharedPreferencesManager().removeWorkout(null);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.putExtra(LOAD_FRAGMENT, "fragment_workout");
					startActivity(i);
					finish();
				} else if (what_to_load != null && what_to_load.equalsIgnoreCase(GO_TO_HOME)) {
					// clear activities stack
					ActivitiesStack.getInstance().removeAll();
					
					// Only CLEAR_TOP is set here, so with the standard launch mode an existing
					// HomeActivity is recreated with the new extra.
					Intent i = new Intent(TrainingFinishedActivity.this, HomeActivity.class);
					getSharedPreferencesManager().removeWorkout(null);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra(LOAD_FRAGMENT, "fragment_home");
					startActivity(i);
					finish();
				}
			}
			
			@Override
			protected void onCancelled() {
				// Cancellation only dismisses the spinner; no navigation happens.
				dismissDialog();
			}
		};
		
		asynk.setCancelable(false);
		
		asynk.execute();
		
	}
	
	
	// private methods
	
	private NetworkManager getNetworkManager() {
		// Both helpers cast the application to BasicFitApplication, so the app must run with that
		// application class.
		return ((BasicFitApplication) getApplication()).getNetworkManager();
	}
	
	private SharedPreferencesManager getSharedPreferencesManager() {
		return ((BasicFitApplication) getApplication()).getSharedPreferencesManager();
	}
}
