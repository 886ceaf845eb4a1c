/*
 * Shows a workout as a drag-sortable list that the user can reorder, swap exercises in and start
 * from. loadData restores the saved workout, or builds a new one by taking one exercise per move
 * type from the exercise content provider, with some moves marked FZ according to the goal level.
 * When the fragment has arguments, it instead looks up each workout-of-the-month entry by exercise
 * ID. After each reorder or swap, a Workout is rebuilt from the exercises list and stored through
 * SharedPreferencesManager, while background tasks download any missing exercise images. A row's
 * start button opens TrainingActivityNew with the whole workout and that row's position.
 */
package com.sysavan.basicfit.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.TrainingActivityNew;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.Goals;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.entities.WorkoutCalculation;
import com.sysavan.basicfit.entities.WorkoutOfTheMonth;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.sysavan.basicfit.services.Asynk;
import com.sysavan.basicfit.utils.BitmapUtils;
import com.sysavan.basicfit.utils.ExpandAnimation;
import com.sysavan.basicfit.utils.Utils;
import com.sysavan.basicfit.utils.WorkoutConstants;
import com.seldator.productivity.LOG;
import com.google.analytics.tracking.android.EasyTracker;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.urbanairship.UAirship;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WorkoutFragmentNew extends Fragment {
	private final String TAG = WorkoutFragmentNew.class.getSimpleName();
	/**
	 * The order matters: querryDataBase treats the last entry as cardio, and workout generation
	 * never picks the last index for FZ.
	 */
	public static String[] type_moves = { "Push", "Pull", "Lunge", "Squat", "Twist", "Bend", "Cardio" };
	/**
	 * Index 0 is the fitness value that generation assigns to a limited number of moves; index 1
	 * is the default given to every generated move.
	 */
	public static String[] type_fitness = { "FZ", "RF" };

	private WorkoutCalculation workoutCalculation;
	private HomeActivity activity;
	private ExerciseAdapter gallery_adapter;
	private TextView exerciseDescription;
	private TextView exerciseTitle;
	private Button startExerciseButton;
	private Gallery gallery;
	private Button refreshButton;

	private Workout mWorkout;
	private Random random;

	private TextView groupLessonButtonText;
	private RelativeLayout viewGroupLessons;
	private TextView freewhellButtonText;
	private RelativeLayout viewFreeWheel;
	private TextView workoutMonthButtonText;
	private RelativeLayout viewWorkoutMonth;

	private TextView currentWeekDay;
	private TextView currentDayNumber;
	private TextView currentMonthName;

	private Typeface fruti_roman;
	private Typeface fruti_extra_con;
	private Typeface fruti_bold;

	private AnotherRenameHomeButtonListener homeButtonListener;

	/**
	 * Passed to TrainingActivityNew as "load_fragment"; only the arguments path in onViewCreated
	 * sets it.
	 */
	private String for_new_workout = null;
	
	ArrayAdapter<Exercise> adapter;
	/**
	 * Holds the current workout order; the adapters, the drop and remove handlers and the start
	 * button all read or change this list.
	 */
	private ArrayList<Exercise> exercises = null;

	private boolean visibility = false;

	private Activity mActivity;

	private DragSortListView mDslv;
	private DragSortController mController;

	/**
	 * These flags are read by buildController, so they must be set before it runs; onViewCreated
	 * changes removeEnabled per tag for that reason.
	 */
	public int dragStartMode = DragSortController.ON_LONG_PRESS;
	public boolean removeEnabled = true;
	public int removeMode = DragSortController.FLING_REMOVE;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;

	@Override
	public void onStart() {
		super.onStart();
		// Starts the analytics sessions that onStop ends, so the two stay paired over the visible
		// lifetime.
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());

		// An exception from the push-analytics call is printed and ignored, so it cannot stop the
		// fragment from starting.
		try {
			UAirship.shared().getAnalytics().activityStarted(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());

		try {
			UAirship.shared().getAnalytics().activityStopped(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing both activity references makes getSharedPreferencesManager return null and
		// makes the background image check skip its work once detached.
		activity = null;
		mActivity = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_workout_new, container, false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		activity = (HomeActivity) getActivity();

		// The three typefaces are loaded once here and reused by ExerciseDragAdapter for every
		// row.
		fruti_roman = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/frutiger_lt_std_roman.ttf");
		fruti_extra_con = Typeface
				.createFromAsset(getActivity().getAssets(),
						"fonts/frutiger_lt_std_extra_black_condensed.ttf");
		fruti_bold = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/frutiger_lt_std_bold.ttf");

		TextView desc = (TextView) view.findViewById(R.id.workout_explaination);
		desc.setTypeface(fruti_roman);
		desc.getPaint().setSubpixelText(true);
		desc.getPaint().setAntiAlias(true);

		// The fragment tag chooses the mode: the workout-of-the-month tag gets its own default
		// text, its own list view and no swipe removal, while "fragment_workout" gets the
		// removable list.
		if (getTag().equals("fragment_workout_of_the_month"))
			desc.setText(getString(R.string.workout_o_t_m_default_text));

		random = new Random();
		workoutCalculation = getSharedPreferencesManager()
				.readWorkoutCalculations();

		if (getTag().equals("fragment_workout_of_the_month")) {
			mDslv = (DragSortListView) view.findViewById(R.id.drag_list_wotm);
			view.findViewById(R.id.drag_list_wotm).setVisibility(View.VISIBLE);
			view.findViewById(R.id.drag_list).setVisibility(View.GONE);
			// This must be set before buildController below, because the controller takes its
			// remove setting from this field when it is built.
			removeEnabled = false;
		} else if (getTag().equals("fragment_workout")) {
			mDslv = (DragSortListView) view.findViewById(R.id.drag_list);
			view.findViewById(R.id.drag_list_wotm).setVisibility(View.GONE);
			view.findViewById(R.id.drag_list).setVisibility(View.VISIBLE);
			mDslv.setRemoveListener(onRemove);
			removeEnabled = true;
		}

		mDslv.setDropListener(onDrop);

		mController = buildController(mDslv);
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
		mDslv.setDragEnabled(dragEnabled);

		// With no arguments, the workout comes from saved state or is generated; with arguments,
		// it is rebuilt from the parcelled workout-of-the-month entries, each looked up by its
		// exercise ID.
		Bundle b = getArguments();

		if (b == null) {
			loadData();
		} else {

			try {
				ArrayList<WorkoutOfTheMonth> wotmList = b
						.getParcelableArrayList("has_workout_of_the_month");
				exercises = new ArrayList<Exercise>();
				for (WorkoutOfTheMonth wotm : wotmList) {
					exercises.add(getExeciseFromCursor(wotm.getExerciseID()));
				}
				adapter = new ExerciseDragAdapter(getActivity(), exercises);
				mDslv.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				VerifyImages asynk = new VerifyImages(exercises);
				asynk.setCancelable(false);
				asynk.execute();

				// If the caller gives no "load_fragment" value, the default "fragment_workout" is
				// passed on to the training screen.
				for_new_workout = b.getString("load_fragment");
				if (for_new_workout == null)
					for_new_workout = "fragment_workout";

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the first non-null activity is kept; onDetach clears it so that a later attach can
		// set it again.
		if (mActivity == null && activity != null)
			mActivity = activity;
	}

	@Override
	public void onResume() {
		super.onResume();

		((HomeActivity) getActivity()).fixActionBar("fragment_workout");

		// The training screen sets this flag when an exercise finishes. It is cleared before
		// loadData so that later resumes do not reload again.
		if (PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getBoolean("EXRECISE_FINISHED_FLAG", false)) {
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
					.putBoolean("EXRECISE_FINISHED_FLAG", false).apply();
			loadData();
		}

	}

	/**
	 * Loads only while the visibility flag is set; nothing else in this class changes that flag.
	 */
	public void reloadData() {
		if (visibility) {
			loadData();
		}
	}

	public interface AnotherRenameHomeButtonListener {
		public void anotherRenameHomeButtonListener();
	}

	/**
	 * A simple adapter that inflates a new row on each call without reusing convertView, filling
	 * in the title and the first image from the app files directory.
	 */
	public class ExerciseAdapter extends ArrayAdapter<Exercise> {

		private List<Exercise> list;
		private int resourceId;

		public ExerciseAdapter(Context context, int resource,
				List<Exercise> objects) {
			super(context, resource, objects);
			list = objects;
			resourceId = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (activity == null)
				activity = (HomeActivity) getActivity();

			View view;

			if (activity != null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.workout_row, null);
				ImageView exerciseImage = (ImageView) view
						.findViewById(R.id.exercise_image);
				TextView exerciseTitle = (TextView) view
						.findViewById(R.id.exercise_name);

				exerciseTitle.setText(list.get(position).getTitle());
				exerciseImage.setImageBitmap(BitmapUtils.getBitmapFromFile(
						activity, list.get(position).getImage1() + ".jpeg"));
			} else {
				try {
					view = new View(getContext());
				} catch (Exception e) {
					e.printStackTrace();
					view = null;
				}
			}

			return view;
		}

	}

	/**
	 * Adapter for the drag-sort list. It uses a holder pattern to reuse row views and shows the
	 * same sets, repetitions and time on every non-cardio row.
	 */
	private class ExerciseDragAdapter extends ArrayAdapter<Exercise> {

		private ArrayList<Exercise> mExercises;
		private Context con;
		/**
		 * Computed once when the adapter is built, so later changes to workoutCalculation are not
		 * shown until a new adapter is made. Example: 10 repetitions and 3 sets pass 10*4*3 = 120
		 * to the formatter.
		 */
		private String time = Utils.formatExerciseTimeToMinutes(workoutCalculation.getRepetitions() *4*workoutCalculation.getCurrentSets() );

		public ExerciseDragAdapter(Context context,
				ArrayList<Exercise> objects) {
			super(context, 0, objects);
			this.con = context;
			mExercises = objects;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			WorkoutHolder holder;

			// The first time a row is inflated, its child views are looked up and styled once and
			// stored in the view tag; recycled rows reuse them.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) con
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(R.layout.workout_row, parent,
						false);

				holder = new WorkoutHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.workout_exercise_title);
				holder.title.getPaint().setSubpixelText(true);
				holder.title.setTypeface(fruti_extra_con);
				holder.startButton = (ImageView) convertView
						.findViewById(R.id.workout_exercise_start);
				holder.exerciseIcon = (ImageView) convertView
						.findViewById(R.id.workout_exercise_icon);
				holder.repeatsAmount = (TextView) convertView
						.findViewById(R.id.workout_exercise_repeats_amount);
				holder.repeatsAmount.setTypeface(fruti_bold);
				holder.repeatsAmount.getPaint().setSubpixelText(true);
				holder.setsAmount = (TextView) convertView
						.findViewById(R.id.workout_exercise_sets_amount);
				holder.setsAmount.setTypeface(fruti_bold);
				holder.setsAmount.getPaint().setSubpixelText(true);
				holder.timeAmount = (TextView) convertView
						.findViewById(R.id.workout_exercise_time_amount);
				holder.timeAmount.setTypeface(fruti_bold);
				holder.timeAmount.getPaint().setSubpixelText(true);
				holder.timeTitle = (TextView) convertView
						.findViewById(R.id.workout_exercise_time);
				holder.timeTitle.setTypeface(fruti_extra_con);
				holder.timeTitle.getPaint().setSubpixelText(true);

				holder.repeatsText = (TextView) convertView
						.findViewById(R.id.workout_exercise_repeats);
				holder.repeatsText.setTypeface(fruti_extra_con);
				holder.repeatsText.getPaint().setSubpixelText(true);

				holder.setsText = (TextView) convertView
						.findViewById(R.id.workout_exercise_sets);
				holder.setsText.setTypeface(fruti_extra_con);
				holder.setsText.getPaint().setSubpixelText(true);

				holder.exerciseDesc = (TextView) convertView
						.findViewById(R.id.workout_row_desc);
				holder.exerciseDesc.setTypeface(fruti_roman);
				holder.exerciseDesc.getPaint().setSubpixelText(true);
				holder.exerciseDesc.getPaint().setAntiAlias(true);
				holder.iconHolder = (RelativeLayout) convertView
						.findViewById(R.id.iconHolder);

				convertView.setTag(holder);
			} else {
				holder = (WorkoutHolder) convertView.getTag();
			}

			// Rows marked done get a granite background and a disabled start button. Both states
			// are set explicitly because recycled rows keep whatever the previous row set.
			if (exercises.get(position).getDone()) {
				LinearLayout dragBack = (LinearLayout) convertView
						.findViewById(R.id.dragview);
				dragBack.setBackgroundColor(getResources().getColor(
						R.color.granite));
				holder.startButton.setEnabled(false);
			} else {
				LinearLayout dragBack = (LinearLayout) convertView
						.findViewById(R.id.dragview);
				dragBack.setBackgroundColor(getResources().getColor(
						R.color.transparent));

				holder.startButton.setEnabled(true);
			}

			holder.title.setText(mExercises.get(position).getTitle());
			holder.setsAmount.setText(String.valueOf(workoutCalculation
					.getCurrentSets()));

			holder.repeatsAmount.setText(String.valueOf(workoutCalculation
					.getRepetitions()));
			holder.timeAmount.setText(time);

			// The move type chooses the start-button image. Any move that matches none of the five
			// named types takes the final branch.
			if (mExercises
					.get(position)
					.getMove()
					.equalsIgnoreCase(Exercise.ExerciseMoveType.PUSH.getMoveType())) {
				holder.startButton.setImageDrawable(con.getResources()
						.getDrawable(R.drawable.btn_start_push));
			} else if (mExercises
					.get(position)
					.getMove()
					.equalsIgnoreCase(Exercise.ExerciseMoveType.BEND.getMoveType())) {
				holder.startButton.setImageDrawable(con.getResources()
						.getDrawable(R.drawable.btn_start_bend));
			} else if (mExercises
					.get(position)
					.getMove()
					.equalsIgnoreCase(Exercise.ExerciseMoveType.LUNGE.getMoveType())) {
				holder.startButton.setImageDrawable(con.getResources()
						.getDrawable(R.drawable.btn_start_lunge));
			} else if (mExercises
					.get(position)
					.getMove()
					.equalsIgnoreCase(Exercise.ExerciseMoveType.PULL.getMoveType())) {
				holder.startButton.setImageDrawable(con.getResources()
						.getDrawable(R.drawable.btn_start_pull));
			} else if (mExercises
					.get(position)
					.getMove()
					.equalsIgnoreCase(Exercise.ExerciseMoveType.SQUAT.getMoveType())) {
				holder.startButton.setImageDrawable(con.getResources()
						.getDrawable(R.drawable.btn_start_squat));
			} else if (mExercises
					.get(position)
					.getMove()
					.equalsIgnoreCase(Exercise.ExerciseMoveType.TWIST.getMoveType())) {
				holder.startButton.setImageDrawable(con.getResources()
						.getDrawable(R.drawable.btn_start_twist));
			} else {
				// cardio: a single set and repetition, timed by the cardio duration
				holder.startButton.setImageDrawable(con.getResources()
						.getDrawable(R.drawable.btn_start_squat));

				holder.setsAmount.setText("1");

				holder.repeatsAmount.setText("1");

				holder.timeAmount
						.setText(Utils
								.formatExerciseTimeToMinutes(workoutCalculation
										.getCardioTime()));
			}

			holder.exerciseIcon.setImageBitmap(BitmapUtils
					.getScaledBitmapFromFile(activity, mExercises
							.get(position).getImage1() + ".jpeg", 4));

			holder.exerciseDesc.setText(Html.fromHtml(mExercises.get(position)
					.getFocus()));

			holder.exerciseDesc.getPaint().setSubpixelText(true);
			holder.exerciseDesc.getPaint().setAntiAlias(true);
			// The position is stored on the button so the shared click handler knows which
			// exercise to start from.
			holder.startButton.setTag(Integer.valueOf(position));

			holder.iconHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The description container is found through the grandparent of the tapped
					// icon holder, so this depends on the nesting in the row layout.
					View toolbar = ((View) v.getParent().getParent())
							.findViewById(R.id.workout_desc_container);

					ExpandAnimation expandAni = new ExpandAnimation(toolbar, 500);

					toolbar.setVisibility(View.VISIBLE);
					toolbar.startAnimation(expandAni);
				}
			});

			holder.startButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int pos = (Integer) v.getTag();

					// Each start increments the stored workout counter before the training screen
					// opens.
					int counter = activity
							.getSharedPreferencesManager()
							.readWorkoutCounter();

					activity.getSharedPreferencesManager().storeWorkoutCounter(
							++counter);

					Intent trainingIntent = new Intent(activity,
							TrainingActivityNew.class);
					// The whole current list is sent, not just the tapped exercise, and
					// flowcounter tells the training screen where to begin.
					trainingIntent
							.putExtra("workout", new Workout(exercises));
					trainingIntent
							.putExtra("load_fragment", for_new_workout);
					trainingIntent.putExtra("flowcounter", pos);
					Log.e("TAG FLOWCOUNTER", String.valueOf(pos));
					startActivity(trainingIntent);

				}
			});

			return convertView;
		}

		@Override
		public int getCount() {
			// Guards against a null list by reporting zero rows.
			return mExercises != null ? mExercises.size() : 0;
		}

		private class WorkoutHolder {
			TextView title;
			TextView setsText;
			TextView repeatsText;
			TextView timeTitle;
			TextView exerciseDesc;

			TextView setsAmount;
			TextView repeatsAmount;
			TextView timeAmount;

			ImageView startButton;

			ImageView exerciseIcon;

			RelativeLayout iconHolder;
		}
	}

	/**
	 * Swaps the exercise at pos for a random database exercise with the same fitness and move. It
	 * overwrites the fields of the existing Exercise object, puts it back at the same position,
	 * then downloads images and saves the workout.
	 */
	private void refreshExercise(int pos) {

		final int position = pos;

		// A negative position does nothing.
		if (position >= 0) {

			Exercise e = adapter.getItem(position);

			Cursor c = querryDataBase(e.getFitness(), e.getMove());

			if (c != null) {

				if (c.getCount() > 0) {

					// Picks a row in the range 0 to count-1. Example: with 5 matching rows and
					// nextInt returning 17, 17 % 5 = 2, and moveToFirst then move(2) lands on the
					// third row in title order.
					int new_ex = random.nextInt(Integer.MAX_VALUE)
							% c.getCount();

					c.moveToFirst();

					c.move(new_ex);

					int col = c.getColumnIndex("title");
					if (col >= 0) {
						e.setTitle(c.getString(col));
					}

					col = c.getColumnIndex("focus");

					if (col >= 0) {
						e.setFocus(c.getString(col));
					}

					col = c.getColumnIndex("type");

					if (col >= 0) {
						e.setType(c.getString(col));
					}

					col = c.getColumnIndex("image1");
					if (col >= 0) {
						e.setImage1(c.getString(col));
					}

					col = c.getColumnIndex("image2");
					if (col >= 0) {
						e.setImage2(c.getString(col));
					}

					col = c.getColumnIndex("exerciseid");
					if (col >= 0) {
						e.setExerciseID(c.getString(col));
					}

					col = c.getColumnIndex("powercalc");
					if (col >= 0) {
						e.setPowercalc(c.getString(col));
					}

					col = c.getColumnIndex("move");
					if (col >= 0) {
						e.setMove(c.getString(col));
					}

					c.close();

					// A replaced exercise is always marked not done, so its start button is
					// enabled again.
					e.setDone(false);

					int count = adapter.getCount();
					Log.e("Adapter count", "Adapter count = " + count);

					// Removing and re-inserting the item at the same index makes the adapter
					// report a change at that position.
					adapter.remove(adapter.getItem(position));
					adapter.insert(e, position);

					count = adapter.getCount();
					Log.e("Adapter count", "Adapter count = " + count);
				}

				// This runs even when the query found no rows; the exercise then stays as it was
				// but is still stored and checked for images.
				exercises.set(pos, e);

				Asynk<Void, Void, Void> asynk = new Asynk<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						verifyRequiredImages(exercises);
						return null;
					}

					@Override
					public void showDialog() {
						setDialog(new ProgressDialog(activity,
								R.style.Dialog_No_Border), "", "",
								Asynk.SPINNER);
					}

					// The workout is saved only after the image download finishes, followed by a
					// redraw of the list.
					@Override
					protected void onPostExecute(Void result) {
						dismissDialog();
						adapter.notifyDataSetChanged();
						mWorkout = new Workout(exercises);
						getSharedPreferencesManager().storeWorkout(mWorkout);

					};

					@Override
					protected void onCancelled() {

					}
				};
				asynk.setCancelable(false);
				asynk.execute();
			}

		}

	}

	/**
	 * A saved workout takes priority. Otherwise, if goals exist, a new workout is generated and
	 * stored. With no saved workout and no goals, exercises is left unchanged, and the adapter is
	 * rebuilt from it.
	 */
	private void loadData() {

		SharedPreferencesManager man = getSharedPreferencesManager();

		Workout savedWorkout = man.getSavedWorkout(null);

		Goals g = man.readGoals();

		ArrayList<Exercise> the_exercises = new ArrayList<Exercise>();

		if (savedWorkout == null) {

			if (g != null) {

				if (the_exercises != null)
					the_exercises.clear();

				int fzExercisesCnt = 0;

	    		int level = activity.getSharedPreferencesManager()
						.readGoals().getLevel();
				
				// A level that matches none of the three cases leaves the count at 0, so every
				// generated exercise keeps the default fitness.
				switch (level) {
				case WorkoutConstants.LEVEL_BEGINNER:
					fzExercisesCnt = WorkoutConstants.FZ_EXERCISES_BEGINNER;
					break;
				case WorkoutConstants.LEVEL_MID:
					fzExercisesCnt = WorkoutConstants.FZ_EXERCISES_MID;
					break;
				case WorkoutConstants.LEVEL_ADVANCED:
					fzExercisesCnt = WorkoutConstants.FZ_EXERCISES_ADVANCED;
					break;
				}

				ArrayList<Exercise> generatedExercises = new ArrayList<Exercise>();

				// Starts with one exercise per move type, in type_moves order, each with the
				// default fitness.
				for (int i = 0; i < type_moves.length; i++) {

					generatedExercises.add(new Exercise());
					generatedExercises.get(i).setFitness(type_fitness[1]);
					generatedExercises.get(i).setMove( type_moves[i]);
				}

				for (int i = 0; i < fzExercisesCnt; i++) {
					// The modulus is length-1, so only indices 0 to 5 (Push to Bend) can be
					// picked, and Cardio never gets the FZ fitness. Already-marked indices are
					// redrawn, so each pass marks a different move. Example: draws of 3, 3, 1 mark
					// Squat, reject Squat, then mark Pull.
					int rand = random.nextInt(Integer.MAX_VALUE)
							% (type_moves.length - 1);

					while (generatedExercises.get(rand).getFitness()
							.equalsIgnoreCase(type_fitness[0]))
						rand = random.nextInt(Integer.MAX_VALUE)
								% (type_moves.length - 1);

					generatedExercises.get(rand).setFitness(type_fitness[0]);

				}

				for (Exercise e : generatedExercises) {

					String fitness = e.getFitness();
					String move = e.getMove();

					Cursor cursor = querryDataBase(fitness, move);

					// Each placeholder is filled from a random matching row. With no matching rows
					// it keeps only its fitness and move.
					if (cursor != null && cursor.getCount() > 0) {

						int ex = random.nextInt(Integer.MAX_VALUE)
								% cursor.getCount();

						cursor.moveToFirst();

						cursor.move(ex);

						int col = cursor.getColumnIndex("title");
						if (col >= 0)
							e.setTitle(cursor.getString(col));

						col = cursor.getColumnIndex("focus");
						if (col >= 0)
							e.setFocus(cursor.getString(col));

						col = cursor.getColumnIndex("type");
						if (col >= 0)
							e.setType(cursor.getString(col));

						col = cursor.getColumnIndex("image1");
						if (col >= 0)
							e.setImage1(cursor.getString(col));

						col = cursor.getColumnIndex("image2");
						if (col >= 0)
							e.setImage2(cursor.getString(col));

						col = cursor.getColumnIndex("exerciseid");
						if (col >= 0)
							e.setExerciseID(cursor.getString(col));

						col = cursor.getColumnIndex("powercalc");
						if (col >= 0)
							e.setPowercalc(cursor.getString(col));

						col = cursor.getColumnIndex("move");
						if (col >= 0)
							e.setMove(cursor.getString(col));

					}

					cursor.close();

				}

				// The generated list is copied into exercises and stored immediately, so the next
				// loadData restores this workout instead of generating a new one.
				exercises = new ArrayList<Exercise>(generatedExercises);
				mWorkout = new Workout(exercises);
				man.storeWorkout(mWorkout);

			}

		} else {
			exercises = new ArrayList<Exercise>(savedWorkout.getExercises());
		}

		adapter = new ExerciseDragAdapter(getActivity(), exercises);
		mDslv.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Missing images are downloaded after the adapter is set, so rows may first draw without
		// their pictures.
		VerifyImages asynk = new VerifyImages(exercises);
		asynk.setCancelable(false);
		asynk.execute();

	}

	private Cursor querryDataBase(String fitness, String move) {

		// When the move is the last move name (cardio), the query filters on move only.
		// Otherwise it filters on both fitness and move.
		String is_cardio = type_moves[type_moves.length - 1];

		Cursor cursor = move.equalsIgnoreCase(is_cardio) ? activity
				.getContentResolver().query(
						BFHCContentProvider.CONTENT_URI_EXERCISES,
						new String[] { "_id", "title", "focus", "type", "image1",
								"image2", "exerciseid", "powercalc", "move" },
						"move = ?", new String[] { move }, "title ASC")

				: activity
						.getContentResolver()
						.query(BFHCContentProvider.CONTENT_URI_EXERCISES,
								new String[] { "_id", "title", "focus", "type",
										"image1", "image2", "exerciseid",
										"powercalc", "move" },
								"fitness = ? AND move = ?", new String[] {
										fitness, move }, "title ASC");

		return cursor;
	}

	/**
	 * Looks up rows by exercise ID with the same columns and title order as querryDataBase.
	 */
	private Cursor queryDataBaseForExercise(String exerciseID) {

		Cursor cursor = activity.getContentResolver().query(
				BFHCContentProvider.CONTENT_URI_EXERCISES,
				new String[] { "_id", "title", "focus", "type", "image1",
						"image2", "exerciseid", "powercalc", "move" },
				"exerciseid = ? ", new String[] { exerciseID }, "title ASC");

		return cursor;
	}

	/**
	 * Returns a new Exercise filled from the first matching row. If no row matches, the Exercise
	 * stays empty.
	 */
	private Exercise getExeciseFromCursor(String exerciseID) {
		Exercise exercise = new Exercise();

		Cursor cursor = queryDataBaseForExercise(exerciseID);

		if (cursor.moveToFirst()) {

			int col = cursor.getColumnIndex("title");
			if (col >= 0)
				exercise.setTitle(cursor.getString(col));

			col = cursor.getColumnIndex("focus");
			if (col >= 0)
				exercise.setFocus(cursor.getString(col));

			col = cursor.getColumnIndex("type");
			if (col >= 0)
				exercise.setType(cursor.getString(col));

			col = cursor.getColumnIndex("image1");
			if (col >= 0)
				exercise.setImage1(cursor.getString(col));

			col = cursor.getColumnIndex("image2");
			if (col >= 0)
				exercise.setImage2(cursor.getString(col));

			col = cursor.getColumnIndex("exerciseid");
			if (col >= 0)
				exercise.setExerciseID(cursor.getString(col));

			col = cursor.getColumnIndex("powercalc");
			if (col >= 0)
				exercise.setPowercalc(cursor.getString(col));

			col = cursor.getColumnIndex("move");
			if (col >= 0)
				exercise.setMove(cursor.getString(col));

		}
		cursor.close();

		return exercise;
	}

	/**
	 * Runs on the background thread of the download tasks. For each exercise, it downloads image1
	 * and image2 by name and writes them as .jpeg files when they are not already in the app files
	 * directory.
	 */
	private void verifyRequiredImages(ArrayList<Exercise> ex) {

		// download and store images
		if (ex != null) {

			for (int i = 0; i < ex.size(); i++) {

				try {

					// activity is checked again for each image because onDetach can clear it while
					// this loop is still running.
					if (activity != null) {
						File f = new File(activity.getFilesDir(), ex.get(i)
								.getImage1() + ".jpeg");
						if (!f.exists()) {
							LOG.x("grabbing-from-Workout-Fragment: "
									+ f.getName());
							InputStream is1 = NetworkManager
									.getImageStreamByName(ex.get(i).getImage1());
							BitmapUtils.writeBitmapStreamToFile(activity, is1,
									ex.get(i).getImage1() + ".jpeg");

							if (is1 != null) {
								try {
									is1.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
					
					if (activity != null) {
						File f = new File(activity.getFilesDir(), ex.get(i)
								.getImage2() + ".jpeg");
						if (!f.exists()) {
							Log.d(TAG, "grabbing-from-Workout-Fragment: "
									+ f.getName());
							InputStream is2 = NetworkManager
									.getImageStreamByName(ex.get(i).getImage2());
							BitmapUtils.writeBitmapStreamToFile(activity, is2,
									ex.get(i).getImage2() + ".jpeg");

							if (is2 != null) {
								try {
									is2.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

						} else {
							Log.d(TAG, "exists-form-Workout-Fragment: "
									+ f.getName());
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Gives the date and description views the bold font and the title and button texts the black
	 * font, loading a new Typeface from assets for each view.
	 */
	private void setCustomTypeFace() {
		currentWeekDay.setTypeface(Typeface.createFromAsset(
				activity.getAssets(), "fonts/DIN-Bold.otf"));
		currentDayNumber.setTypeface(Typeface.createFromAsset(
				activity.getAssets(), "fonts/DIN-Bold.otf"));
		currentMonthName.setTypeface(Typeface.createFromAsset(
				activity.getAssets(), "fonts/DIN-Bold.otf"));
		exerciseDescription.setTypeface(Typeface.createFromAsset(
				activity.getAssets(), "fonts/DIN-Bold.otf"));
		exerciseTitle.setTypeface(Typeface.createFromAsset(
				activity.getAssets(), "fonts/DIN-Black.otf"));
		groupLessonButtonText.setTypeface(Typeface.createFromAsset(
				activity.getAssets(), "fonts/DIN-Black.otf"));
		freewhellButtonText.setTypeface(Typeface.createFromAsset(
				activity.getAssets(), "fonts/DIN-Black.otf"));
		workoutMonthButtonText.setTypeface(Typeface.createFromAsset(
				activity.getAssets(), "fonts/DIN-Black.otf"));
		startExerciseButton.setTypeface(Typeface.createFromAsset(
				activity.getAssets(), "fonts/DIN-Black.otf"));
	}

	/**
	 * Returns null when the fragment is not attached or the application is missing, so callers
	 * depend on being attached.
	 */
	public SharedPreferencesManager getSharedPreferencesManager() {
		SharedPreferencesManager sharedPreferencesManager = null;

		if (mActivity != null) {
			final BasicFitApplication application = (BasicFitApplication) mActivity
					.getApplication();
			if (application != null) {
				sharedPreferencesManager = application
						.getSharedPreferencesManager();
			}
		}

		return sharedPreferencesManager;
	}

	public void setAnotherRenameHomeButtonListener(AnotherRenameHomeButtonListener listener) {
		homeButtonListener = listener;
	}

	/**
	 * Moves the dragged exercise in both the adapter and the exercises list, then rebuilds and
	 * stores the workout. A drop at the same position changes nothing.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				Exercise item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
				exercises.remove(item);
				exercises.add(to, item);

				mWorkout = new Workout(exercises);
				getSharedPreferencesManager().storeWorkout(mWorkout);
			}
		}
	};

	/**
	 * A swipe removal does not delete the exercise. It asks for confirmation, and a yes replaces
	 * the exercise at that position with a random alternative.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(final int which) {

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setMessage(getString(R.string.popup_delete_exercise));
			builder.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							refreshExercise(which);

						}
					});

			builder.setNegativeButton(getString(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// On no, the data set is reported as changed so the list draws the
							// swiped row again.
							adapter.notifyDataSetChanged();

						}
					});

			builder.show();
		}
	};

	public DragSortController buildController(DragSortListView dslv) {

		// The drag handle ID set here replaces the one the MyDSController constructor sets,
		// because it is applied after construction.
		DragSortController controller = new MyDSController(dslv);
		controller.setDragHandleId(R.id.dragview);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		// The remove mode is applied only when removal is enabled, so the workout-of-the-month
		// list never gets a fling mode.
		if (removeEnabled) {
			controller.setRemoveMode(removeMode);
		}
		return controller;
	}

	private class MyDSController extends DragSortController {

		DragSortListView mDslv;

		public MyDSController(DragSortListView dslv) {
			super(dslv);
			setDragHandleId(R.id.text);
			mDslv = dslv;
		}

		/**
		 * Left empty, so the float view gets no teardown when a drag ends.
		 */
		@Override
		public void onDestroyFloatView(View floatView) {
		}

		@Override
		public int startDragPosition(MotionEvent ev) {
			// Uses the handle hit test, but treats touches at or beyond the list width as a miss
			// so they start no drag.
			int res = super.dragHandleHitPosition(ev);
			int width = mDslv.getWidth();
			if ((int) ev.getX() >= width) {
				res = DragSortController.MISS;
			}
			return res;
		}
	}

	/**
	 * Downloads missing images for the given list in the background while a spinner dialog shows.
	 */
	private class VerifyImages extends Asynk<Void, Void, Void> {

		private ArrayList<Exercise> ex_for_verify;

		public VerifyImages(ArrayList<Exercise> ex) {
			ex_for_verify = ex;
		}

		@Override
		protected Void doInBackground(Void... params) {

			verifyRequiredImages(ex_for_verify);

			return null;
		}

		@Override
		public void showDialog() {
			setDialog(new ProgressDialog(activity, R.style.Dialog_No_Border),
					"", "", Asynk.SPINNER);
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();

			// Rebuilds mWorkout from the checked list only while still attached; unlike
			// refreshExercise, it does not store the workout.
			if (activity != null)
				mWorkout = new Workout(ex_for_verify);
		}

		@Override
		protected void onCancelled() {

		}
	}
}
