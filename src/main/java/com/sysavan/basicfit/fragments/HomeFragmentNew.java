/*
 * Runs the home screen: on every resume it restores or builds a workout and shows its first
 * exercise with an image, title, total time and calories. Without stored goals it shows one random
 * exercise from the exercises content provider. With goals it reuses the saved workout or
 * generates one from the seven moves, marking a level-based number of them FZ, filling each from
 * the first matching row and storing the result. Buttons lead to training, workout creation or
 * scanning, or show the no-profile dialog when goals are missing; onPause clears what onResume
 * fills again.
 */
package com.sysavan.basicfit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HistoryActivity;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.InviteFriendsActivity;
import com.sysavan.basicfit.activities.TrainingActivityNew;
import com.sysavan.basicfit.dialogs.NoProfileDialog;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.Goals;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.sysavan.basicfit.services.CountDownTimerThread;
import com.sysavan.basicfit.utils.BitmapUtils;
import com.sysavan.basicfit.utils.Utils;
import com.sysavan.basicfit.utils.WorkoutConstants;

import java.util.ArrayList;
import java.util.Random;

public class HomeFragmentNew extends Fragment {
	public static final String TAG = HomeFragmentNew.class.getSimpleName();

	/**
	 * Order matters: getExercisesCursor treats the last entry as cardio, and loadData creates one
	 * exercise per entry in this order.
	 */
	public static String[] 	type_moves 	 = {	"Push", "Pull", "Lunge", "Squat", "Twist", "Bend", "Cardio"	};
	/**
	 * Index 0 marks the exercises chosen by level; index 1 is the default every generated exercise
	 * starts with.
	 */
	public static String[] 	type_fitness = {	"FZ", "RF"						};

	private TextView tabGroupLessons, tabWorkoutMonth, tabInviteFriends, tabSaveWorkout;

	/**
	 * Filled in onCreate from the default display.
	 */
	private int S_width, S_height;
	Typeface boldTypeFace;

	private TextView tvStart1, tvStart2, lbLabel1, tvExerciseName, tvTotalTime, tvTotalCalories;

	ImageView imgExercise, btnStart;
	RelativeLayout layCreateWorkout, layScanWorkout;

	private SharedPreferences.Editor editor;

	Exercise mExercise;
	Workout mWorkout;
	ArrayList<Exercise> workoutExercises;

	/**
	 * Projection for every exercise query; populateExercise reads these columns by name and skips
	 * any whose index is negative.
	 */
	String	[]exerciseColumn	= new String[]{"_id","title", "focus", "type", "image1", "image2",
			"exerciseid", "powercalc", "move"};
	/**
	 * Shared between loadData and populateExercise, which reads the current row and then closes
	 * this cursor.
	 */
	Cursor	exercisesCursor		= null;

	public interface AnotherRenameHomeButtonListener {
		public void anotherRenameHomeButtonListener();
	}

	/**
	 * Stored by the setter below; nothing in this class reads it.
	 */
	private AnotherRenameHomeButtonListener homeButtonListener;

	// We then need a method to set the Listener
	public void setAnotherRenameHomeButtonListener(AnotherRenameHomeButtonListener l) {
		homeButtonListener = l;
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// getSize needs API 13; older devices fall back to the deprecated width and height
		// getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Point size = new Point();
			display.getSize(size);
			S_width = size.x;
			S_height = size.y;
		} else {
			S_width = display.getWidth(); // deprecated
			S_height = display.getHeight(); // deprecated
		}
	}

	@Override
	public View 	onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_new, container, false);
		View includedView	= view.findViewById(R.id.lay_tabs_panel);

		tvStart1 			= (TextView) view.findViewById(R.id.tv_start_stop1);
		tvStart2 			= (TextView) view.findViewById(R.id.tv_start_stop2);
		lbLabel1 			= (TextView) view.findViewById(R.id.lb_exercise1);
		imgExercise 			= (ImageView) view.findViewById(R.id.img_exercise);
		btnStart 			= (ImageView) view.findViewById(R.id.img_start_stop);

		layCreateWorkout 	= (RelativeLayout) view.findViewById(R.id.lay_create_workout);
		layScanWorkout 		= (RelativeLayout) view.findViewById(R.id.lay_scan_workout);

		TextView lbScanQR		= (TextView) view.findViewById(R.id.tv_qr_scan);
		TextView lbMyExercises	= (TextView) view.findViewById(R.id.tv_my_exercises);

		TextView lbWorkoutMessage= (TextView) view.findViewById(R.id.tv_message);
		TextView lbDetails1		= (TextView) view.findViewById(R.id.tv_details1);
		tvExerciseName			= (TextView) view.findViewById(R.id.tv_exercise_title);
		TextView lbTime			= (TextView) view.findViewById(R.id.tv_details3);
		tvTotalTime				= (TextView) view.findViewById(R.id.tv_total_time);
		TextView lbCalories		= (TextView) view.findViewById(R.id.tv_details4);
		tvTotalCalories			= (TextView) view.findViewById(R.id.tv_calories);

		tabGroupLessons		= (TextView) includedView.findViewById(R.id.tv_groepslessen);
		tabWorkoutMonth		= (TextView) includedView.findViewById(R.id.tv_wotm);
		tabInviteFriends	= (TextView) includedView.findViewById(R.id.tv_invite_friend);
		tabSaveWorkout		= (TextView) includedView.findViewById(R.id.tv_save_workout);


		// The font is loaded again on every view creation and applied to all labels and tabs.
		boldTypeFace		= Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/DIN-Black.otf");
		tvStart1.setTypeface(boldTypeFace);
		tvStart2.setTypeface(boldTypeFace);
		lbLabel1.setTypeface(boldTypeFace);
		lbScanQR.setTypeface(boldTypeFace);
		lbMyExercises.setTypeface(boldTypeFace);
		lbWorkoutMessage.setTypeface(boldTypeFace);
		lbDetails1.setTypeface(boldTypeFace);
		tvExerciseName.setTypeface(boldTypeFace);
		lbTime.setTypeface(boldTypeFace);
		tvTotalTime.setTypeface(boldTypeFace);
		lbCalories.setTypeface(boldTypeFace);
		tvTotalCalories.setTypeface(boldTypeFace);

		tabGroupLessons.setTypeface(boldTypeFace);
		tabWorkoutMonth.setTypeface(boldTypeFace);
		tabInviteFriends.setTypeface(boldTypeFace);
		tabSaveWorkout.setTypeface(boldTypeFace);

	    // Editor shared by setAfterwards and showNoProfileDialog, both of which write the "to"
	    // key.
	    editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Training needs goals; with them, the workout from getWorkout is passed with the
				// flow counter starting at 0.
				if (getSharedPreferencesManager().readGoals() == null) {
					showNoProfileDialog("fragment_home");
				} else {
		    		Intent trainingIntent = new Intent(getActivity(), TrainingActivityNew.class);
					trainingIntent.putExtra("workout", getWorkout());
					trainingIntent.putExtra("SHOW_WORKOUT_SCREEN", true);
					trainingIntent.putExtra("flowcounter", 0);
					startActivity(trainingIntent);
				}
			}
		});

		layCreateWorkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Argument 1 asks the activity to create a workout; the scan panel below passes 0.
				if (getSharedPreferencesManager().readGoals() == null) {
					showNoProfileDialog("fragment_home");
				} else {
					((HomeActivity) getActivity()).onCreateWorkout(1);
				}
			}
		});

		layScanWorkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getSharedPreferencesManager().readGoals() == null) {
					showNoProfileDialog("fragment_home");
				} else {
					((HomeActivity) getActivity()).onCreateWorkout(0);
				}
			}
		});

		tabGroupLessons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					((HomeActivity) getActivity()).onGrouplessonClicked(null);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		tabWorkoutMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					// The destination is stored under "to" before the activity switches screens.
					setAfterwards("fragment_workout_of_the_month");
					((HomeActivity) getActivity()).onWorkoutOfTheMonthClicked(null);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		tabInviteFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					Intent inviteFriendsIntent = new Intent(getActivity(), InviteFriendsActivity.class);
					startActivity(inviteFriendsIntent);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		tabSaveWorkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), HistoryActivity.class);
				startActivity(i);
			}
		});

		return view;
	}


	private void loadData() {
		Random 		r = new Random();
		// Whether goals exist decides between a single random exercise and a full workout.
		final Goals goals = getSharedPreferencesManager().readGoals();
		if (goals == null) {
			// Let's display a random exercise
			exercisesCursor = getExercisesCursor("", "");
			if (exercisesCursor.moveToFirst())
			{
				// Generate a random number between 0 and List Size
				int rand = r.nextInt(exercisesCursor.getCount());
				// Go to the record at that position.
				exercisesCursor.move(rand);

				mExercise = new Exercise();
				populateExercise(mExercise);
			}
		} else {
			// Let's check for a saved workout
			mWorkout			= getSharedPreferencesManager().getSavedWorkout(null);
			if(mWorkout==null)
			{
				int 	fzExercisesCnt 	= 0;
				int  	level			= goals.getLevel();
				
				// A level outside these three cases leaves the count at 0, so every exercise stays
				// RF.
				switch (level)
				{
					case WorkoutConstants.LEVEL_BEGINNER: fzExercisesCnt = WorkoutConstants.FZ_EXERCISES_BEGINNER; break;
					case WorkoutConstants.LEVEL_MID: fzExercisesCnt = WorkoutConstants.FZ_EXERCISES_MID; break;
					case WorkoutConstants.LEVEL_ADVANCED: fzExercisesCnt = WorkoutConstants.FZ_EXERCISES_ADVANCED; break;
				}

				ArrayList<Exercise> the_exercises = new ArrayList<Exercise>();
				// Fills the array with one exercise per move, all with fitness RF
				for(int i=0; i<type_moves.length; i++)
				{
					the_exercises.add(new Exercise());
					the_exercises.get(i).setFitness(type_fitness[1]);
					the_exercises.get(i).setMove(type_moves[i]);
				}
				// Pick 'n' random exercises to set the Fitness to FZ
				for(int i=0; i<fzExercisesCnt; i++)
				{
					// The modulus is length - 1 = 6, giving indexes 0 to 5, so the last move,
					// Cardio, keeps RF; the loop below redraws until it hits an exercise not yet
					// FZ.
					int rand = (r.nextInt(Integer.MAX_VALUE)% (type_moves.length-1));
					// pick another random exercise while this one is already FZ
					while(the_exercises.get(rand).getFitness().equalsIgnoreCase(type_fitness[0]))
						rand = (r.nextInt(Integer.MAX_VALUE)% (type_moves.length-1));

					the_exercises.get(rand).setFitness(type_fitness[0]);
				}
				for (Exercise e: the_exercises)
				{
					String fitness	= e.getFitness();
					String move		= e.getMove();

					// Each exercise takes the first row, by title, matching its fitness and move
					// (cardio: its move alone).
					// If nothing matches, the exercise keeps only its fitness and move.
					exercisesCursor = getExercisesCursor(fitness,move);
					// The query sorts by title, so populateExercise copies the alphabetically
					// first match.
					if (exercisesCursor.moveToFirst())
						populateExercise(e);
				}
				// The list is copied before the workout is built, so it is a separate list object
				// from the one passed to Workout.
				workoutExercises	= new ArrayList<Exercise>(the_exercises);
				mWorkout			= new Workout(the_exercises);
				// Storing the workout lets the next resume take the saved-workout branch instead
				// of rolling new random moves.
				getSharedPreferencesManager().storeWorkout(mWorkout);
			}
			if(exercisesCursor != null)
				exercisesCursor.close();

			// Rebuilt from the workout in both branches; its first exercise is the one shown on
			// screen.
			workoutExercises	= new ArrayList<Exercise>(mWorkout.getExercises());
			mExercise			= workoutExercises.get(0);
		}
		updateUI();
	}

	/**
	 * Builds the exercises query sorted by title. An empty fitness or move selects all rows.
	 * Otherwise it filters on both values, or on the move alone for cardio, through bound
	 * arguments.
	 */
	private Cursor getExercisesCursor(String fitness, String move) {
		// select from exercises
		String 	whereClause;
		String[] whereArgs = null;

		// An empty value in either argument drops the filter; the random-exercise path passes two
		// empty strings to get every row.
		if(fitness.equals("") || move.equals(""))
			whereClause= null;
		else
		{
			String	is_cardio = type_moves[type_moves.length - 1];
			// Cardio is compared case-insensitively and filtered by move alone, so its fitness
			// value plays no part in the query.
			if(move.equalsIgnoreCase(is_cardio))
			{
				whereClause="move = ?";
				whereArgs = new String[] {move};
			}
			else
			{
				whereClause	= "fitness = ? AND move = ?";
				whereArgs	= new String[] {fitness, move};
			}
		}

		// Bound arguments keep the values out of the SQL text; "title ASC" fixes which row comes
		// first.
		return getActivity().getContentResolver().query(BFHCContentProvider.CONTENT_URI_EXERCISES,
				exerciseColumn, whereClause,  whereArgs, "title ASC");
	}

	/**
	 * Copies the cursor's current row into the exercise, field by field, then closes the cursor,
	 * so callers must position it first and not read it afterwards.
	 */
	private void populateExercise(Exercise e) {
		int col;

		col = exercisesCursor.getColumnIndex("title");
		if (col >= 0)
			e.setTitle(exercisesCursor.getString(col));

		col = exercisesCursor.getColumnIndex("focus");
		if (col >= 0)
			e.setFocus(exercisesCursor.getString(col));

		col = exercisesCursor.getColumnIndex("type");
		if (col >= 0)
			e.setType(exercisesCursor.getString(col));

		col = exercisesCursor.getColumnIndex("image1");
		if (col >= 0)
			e.setImage1(exercisesCursor.getString(col));

		col = exercisesCursor.getColumnIndex("image2");
		if (col >= 0)
			e.setImage2(exercisesCursor.getString(col));

		col = exercisesCursor.getColumnIndex("exerciseid");
		if (col >= 0)
			e.setExerciseID(exercisesCursor.getString(col));

		col = exercisesCursor.getColumnIndex("powercalc");
		if (col >= 0)
			e.setPowercalc(exercisesCursor.getString(col));

		col = exercisesCursor.getColumnIndex("move");
		if (col >= 0)
			e.setMove(exercisesCursor.getString(col));

		exercisesCursor.close();
	}

	/**
	 * Without a workout, as on the no-goals path, the shown exercise is wrapped in a one-item
	 * workout; this also replaces workoutExercises.
	 */
	private Workout getWorkout() {
		Workout workout;
		if (mWorkout == null) {
			workoutExercises = new ArrayList<Exercise>();
			workoutExercises.add(mExercise);
			workout = new Workout(workoutExercises);
		} else
			workout = mWorkout;

		return workout;
	}

	/**
	 * Decodes the exercise image off the main thread and sets it only if the fragment is still
	 * resumed.
	 */
	class AsynkLoadImage extends AsyncTask<String, Void, Bitmap>
	{
		@Override
		protected Bitmap doInBackground(String... params) {
			// The bitmap is scaled by BitmapUtils with factor 1, using the file name built in
			// updateUI.
			return BitmapUtils.getScaledBitmapFromFile(getActivity(), params[0], 1);
		}

		/**
		 * A null bitmap or a fragment no longer resumed ends here without touching the views.
		 */
		@Override
		public void onPostExecute(Bitmap result) {
			// if we've switched view before we could actually get here
			// do not try to set anything
			if (result == null || !isResumed())
				return;

			result = BitmapUtils.getResizedBitmapToFitScreen(getActivity(), result);
			imgExercise.setImageBitmap(result);
		}
	};

	private void updateUI() {
		// The image file name is image1 with ".jpeg" appended, for example "abc" becomes
		// "abc.jpeg".
		new AsynkLoadImage().execute(mExercise.getImage1()+".jpeg");
		// View Visibility changes ....
		btnStart.setVisibility(View.VISIBLE);
		tvStart1.setVisibility(View.VISIBLE);
		tvStart2.setVisibility(View.VISIBLE);

		// ....  and text update
		tvExerciseName.setText(mExercise.getTitle());
		try
		{
			// Time and calories both come from the timer's total; calories also depend on the
			// goals' focus, and any exception only prints, leaving the labels as they were.
			tvTotalTime.setText(Utils.formatExerciseTimeToMinutes(CountDownTimerThread.getTotalTimeSpent()));
			if (getSharedPreferencesManager().readGoals() != null)
			{
				String workoutFocus = getSharedPreferencesManager().readGoals().getFocus();
				tvTotalCalories.setText(String.valueOf(Utils.caloriesBurnt(CountDownTimerThread.getTotalTimeSpent(), workoutFocus)));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void setAfterwards(String afterwards_go_to) {
		// Removing and then putting, each committed, leaves "to" holding only the new destination.
		editor.remove("to").commit();
		editor.putString("to", afterwards_go_to).commit();
	}

	@Override
	public void onResume() {
		super.onResume();

		((HomeActivity) getActivity()).fixActionBar("fragment_home");

		// Data reloads on every resume, after the action bar is set for this screen.
		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the start controls and clears the texts; onResume restores them through loadData
		// and updateUI.
		btnStart.setVisibility(View.GONE);
		tvStart1.setVisibility(View.GONE);
		tvStart2.setVisibility(View.GONE);
		tvExerciseName.setText("");
		tvTotalTime.setText("");
		tvTotalCalories.setText("");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void refreshGoalValues() {
	}

	/**
	 * Returns null when the fragment has no activity or the application has no manager; callers
	 * here call readGoals on the result directly.
	 */
	public SharedPreferencesManager getSharedPreferencesManager() {
		Activity fa = this.getActivity();
		if (fa != null) {
			BasicFitApplication ap = (BasicFitApplication) fa.getApplication();
			if (ap != null) {
				SharedPreferencesManager sharedPreferencesManager = ap
						.getSharedPreferencesManager();
				if (sharedPreferencesManager != null)
					return sharedPreferencesManager;
			}
		}
		return null;
	}

	/**
	 * The destination is stored before the dialog opens; the dialog cannot be cancelled and is
	 * shown on the child fragment manager, with failures only printed.
	 */
	private void showNoProfileDialog(String afterwards_go_to) {
		editor.remove("to").commit();
		editor.putString("to", afterwards_go_to).commit();
		try {
			NoProfileDialog dialog = new NoProfileDialog();
			dialog.setCancelable(false);
			dialog.show(getChildFragmentManager(), TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
