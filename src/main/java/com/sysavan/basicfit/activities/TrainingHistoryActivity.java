/*
 * Shows the results of a finished training session and lets the user share them. onCreate reads an
 * ExerciseHistory from the launching intent and works out the calories once from the time spent
 * and the focus. It then fills the views, hides four buttons and wires the back, email and Twitter
 * buttons. Both share handlers rebuild their text from timeSpent and caloriesBurnt and store it in
 * the message field. onStart and onStop open and close analytics sessions with Flurry, EasyTracker
 * and Urban Airship, in matching order.
 */
package com.sysavan.basicfit.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.entities.ExerciseHistory;
import com.sysavan.basicfit.entities.WorkoutCalculation;
import com.sysavan.basicfit.social.SocialSharingUtils;
import com.sysavan.basicfit.social.SocialSingleton;
import com.sysavan.basicfit.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

import my.custom.classes.ResponseListener;

import org.brickred.socialauth.android.SocialAuthAdapter;

public class TrainingHistoryActivity extends Activity {

	/**
	 * Extras key under which the launching intent must carry the ExerciseHistory Parcelable.
	 */
	public final static String RESULT = "result";
	private TextView dataTimeSpent;
	private TextView dataKilos;
	private TextView dataCaloriesBurnt;
	private TextView dataSets;
	private TextView dataRepetitions;
	private TextView currentDate;

	private ImageView dataFocus;
	private ImageView buttonBack;

	private String timeSpent, sets, repetitions, focus, weightLifted;
	private Bundle bundle;
	private ExerciseHistory exh;

	private Button stopTraining, restartTraining, newWorkout, btn_options,
			shareDetailsViaEmail, shareDetailsViaTwitter;

	private int caloriesBurnt;
	/**
	 * Kept so the anonymous click listeners can hand the activity itself to the SocialAuth calls,
	 * since inside them a bare this is the listener.
	 */
	private Activity activity = this;

	private SocialSingleton ss;

	private String message;

	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		EasyTracker.getInstance(this).activityStart(this);

		// An Urban Airship exception is printed and swallowed so the activity still starts, and
		// onStop guards its call the same way.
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

		// getExtras returns null when the intent has no extras, so this screen must be started
		// with RESULT set or the next line throws.
		bundle = getIntent().getExtras();

		exh = bundle.getParcelable(RESULT);
		timeSpent = exh.getTimeSpend();
		sets = exh.getSets();
		repetitions = exh.getRepetitions();
		focus = exh.getFocusType();
		weightLifted = exh.getKilo();

		// timeSpent must be a plain decimal integer string, or Integer.parseInt throws
		// NumberFormatException. The same number is later given to formatSecondsToMinutes, so it
		// is taken as seconds.
		caloriesBurnt = Utils.caloriesBurnt(Integer.parseInt(timeSpent), focus);

		stopTraining = (Button) findViewById(R.id.training_finished_stop_button);
		restartTraining = (Button) findViewById(R.id.training_finished_restart_button);
		newWorkout = (Button) findViewById(R.id.training_finished_new_workout_button);
		btn_options = (Button) findViewById(R.id.training_finished_btn_options);

		buttonBack = (ImageView) findViewById(R.id.finish_training_button_back);

		shareDetailsViaEmail = (Button) findViewById(R.id.share_results_mail);
		shareDetailsViaTwitter = (Button) findViewById(R.id.share_results_tw);

		dataTimeSpent = (TextView) findViewById(R.id.data_total_time);
		dataTimeSpent
				.setText(Utils.formatSecondsToMinutes(Integer
						.parseInt(timeSpent)));

		dataFocus = (ImageView) findViewById(R.id.data_focus);
		// equalsIgnoreCase(null) returns false, so a null or unknown focus matches none of the
		// three cases, and the ImageView keeps whatever the layout set.
		if (WorkoutCalculation.WorkoutFocus.BALANCE.getFocus()
				.equalsIgnoreCase(focus))
			dataFocus.setImageResource(R.drawable.icon_results_focus_balance);
		else if (WorkoutCalculation.WorkoutFocus.ENDURANCE.getFocus()
				.equalsIgnoreCase(focus))
			dataFocus
					.setImageResource(R.drawable.icon_results_focus_perfomance);
		else if (WorkoutCalculation.WorkoutFocus.SHAPE.getFocus()
				.equalsIgnoreCase(focus))
			dataFocus.setImageResource(R.drawable.icon_results_focus_shape);

		dataCaloriesBurnt = (TextView) findViewById(R.id.data_calories);
		dataCaloriesBurnt.setText(String.valueOf(caloriesBurnt));

		dataSets = (TextView) findViewById(R.id.data_sets);
		dataSets.setText(String.valueOf(sets));

		dataRepetitions = (TextView) findViewById(R.id.data_repetitions);
		dataRepetitions.setText(String.valueOf(repetitions));

		dataKilos = (TextView) findViewById(R.id.data_kilos);
		// String.valueOf on a null String yields "null", so a missing weight shows as nullKG,
		// while "80" shows as 80KG.
		dataKilos.setText(String.valueOf(weightLifted) + "KG");

		// GONE rather than INVISIBLE, so these four controls take no layout space here.
		stopTraining.setVisibility(View.GONE);
		restartTraining.setVisibility(View.GONE);
		newWorkout.setVisibility(View.GONE);
		btn_options.setVisibility(View.GONE);

		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		shareDetailsViaEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				String subject = getResources().getString(
						R.string.training_finished_share_email_subject);
				String time = Utils
						.formatSecondsToMinutes(Integer.parseInt(timeSpent));
				String calories = String.valueOf(caloriesBurnt);

				// The body resource is a format string filled with two arguments: the formatted
				// time, then the calorie count as text.
				message = String.format(
						getResources().getString(
								R.string.training_finished_share_email_body),
						time, calories);

				SocialSharingUtils.sendEmail(getApplicationContext(), "",
						subject, message, false);
			}
		});

		shareDetailsViaTwitter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String time = Utils
						.formatSecondsToMinutes(Integer.parseInt(timeSpent));
				String calories = String.valueOf(caloriesBurnt);

				message = String.format(
						getResources().getString(
								R.string.training_finished_share_twitter),
						time, calories);

				// Only a false result, meaning the text could not be handed to an installed
				// Twitter app, runs the SocialAuth path below.
				boolean pre_installed_twitter = SocialSharingUtils
						.shareViaTwitter(getApplicationContext(), message);

				// No usable Twitter app: post through SocialAuth instead
				if (!pre_installed_twitter) {
					// The adapter comes from a singleton, so the listener, provider and callback
					// below are set on that one instance on every click. They are all configured
					// before enable(activity) starts it.
					ss = SocialSingleton.getInstance();

					ResponseListener responseListener = new ResponseListener();
					ss.getSocialAdapter().setListener(responseListener);
					responseListener.setSocialAuthAdapter(activity,
							ss.getSocialAdapter());
					responseListener.setMessage(message);
					ss.getSocialAdapter().addProvider(
							SocialAuthAdapter.Provider.TWITTER,
							R.drawable.twitter);
					ss.getSocialAdapter()
							.addCallBack(
									SocialAuthAdapter.Provider.TWITTER,
									"http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
					ss.getSocialAdapter().enable(activity);
				}
			}
		});

		// Shows the date on which this screen is created, as dd-MM-yyyy, not a date read from the
		// ExerciseHistory.
		currentDate = (TextView) findViewById(R.id.training_finished_current_date);
		currentDate.setText(Utils.convertMillisToDateString(
				System.currentTimeMillis(), "dd-MM-yyyy"));
	}
}
