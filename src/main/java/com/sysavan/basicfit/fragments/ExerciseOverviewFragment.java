/*
 * Shows a reorderable list of every exercise that shares a body part with the exercise named in
 * the fragment's "SELECTED_EXERCISE" argument. onCreateView loads fonts, reads the workout
 * calculation, wires a drag-sort controller and starts AsyncLoad. AsyncLoad clears the exercises
 * list behind a progress dialog, resolves the body part, fills the list from the content provider
 * off the UI thread and then binds an ExerciseDragAdapter over that same list. Long-press drags
 * reorder the list through onDrop, so the on-screen order is the order later handed to training.
 * Each row's start button either adds its exercise to the temporary workout and opens
 * CreateWorkoutFragment, or starts TrainingActivityNew with the whole list, depending on the
 * "chosen_option" preference.
 */
package com.sysavan.basicfit.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.TrainingActivityNew;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.entities.WorkoutCalculation;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.sysavan.basicfit.utils.BitmapUtils;
import com.sysavan.basicfit.utils.ExpandAnimation;
import com.sysavan.basicfit.utils.Utils;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

/**
 * Exercise Overview Fragment. Lists the exercises of the selected exercise's body part; they can be
 * reordered, added to the temporary workout or started.
 */
public class ExerciseOverviewFragment extends Fragment {

	private DragSortListView mDragList;
	private DragSortController mController;
	/**
	 * Backing list for the rows: onPostExecute passes this same instance to ExerciseDragAdapter,
	 * so adapter edits, drops and the training launch all see one list in on-screen order.
	 */
	private ArrayList<Exercise> exercises = new ArrayList<Exercise>();
	ArrayAdapter<Exercise> adapter;
	/**
	 * Read once in onCreateView; supplies the sets, the repetitions and the derived time shown on
	 * every row.
	 */
	private WorkoutCalculation workoutCalculation;
	private Typeface fruti_extra_con;
	private Typeface fruti_roman;
	private Typeface fruti_bold;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_exercise_overview,
				container, false);
		mDragList = (DragSortListView) v.findViewById(R.id.drag_list);

		// Created once per view creation and shared by every row the adapter inflates.
		fruti_roman = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/frutiger_lt_std_roman.ttf");
		fruti_extra_con = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/frutiger_lt_std_extra_black_condensed.ttf");
		fruti_bold = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/frutiger_lt_std_bold.ttf");

		// Must be set before the adapter is built, because the adapter's time field dereferences
		// it during construction.
		workoutCalculation = getSharedPreferencesManager()
				.readWorkoutCalculations();

		// The controller serves as both float view manager and touch listener, which is how a long
		// press on a row becomes a drag.
		mController = buildController(mDragList);
		mDragList.setFloatViewManager(mController);
		mDragList.setOnTouchListener(mController);
		mDragList.setDragEnabled(true);

		mDragList.setDropListener(onDrop);
		// The adapter is attached only when this task finishes, so the list starts empty.
		new AsyncLoad().execute();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Walks activity, then application, then the application's manager, and returns null if any
	 * link is missing, for example once the fragment is detached and getActivity() returns null;
	 * callers below dereference the result directly.
	 */
	public SharedPreferencesManager getSharedPreferencesManager() {
		Activity activityBF = getActivity();
		SharedPreferencesManager sharedPreferencesManager;
		if (activityBF != null) {
			BasicFitApplication app = (BasicFitApplication) activityBF
					.getApplication();
			if (app != null) {
				sharedPreferencesManager = app.getSharedPreferencesManager();
				if (sharedPreferencesManager != null) {
					return sharedPreferencesManager;
				}
			}
		}
		return null;
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// ArrayAdapter keeps the list it was given, so the adapter calls already move the item
			// inside exercises, and both end with the item at index to. Example: [A,B,C] with from
			// 0 and to 2 becomes [B,C], then [B,C,A]; to counts positions after the removal.
			if (from != to) {
				Exercise item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
				exercises.remove(item);
				exercises.add(to, item);
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			exercises.remove(which);
			adapter.notifyDataSetChanged();
			mDragList.setSelection(which - 1);
		}
	};

	/**
	 * Drag controller that refuses to start a drag for touches at or past the list's right edge;
	 * its float view teardown does nothing.
	 */
	private class MyDSController extends DragSortController {
		DragSortListView mDslv;

		public MyDSController(DragSortListView dslv) {
			super(dslv);
			// buildController sets R.id.dragview afterwards, which replaces this handle id.
			setDragHandleId(R.id.text);
			mDslv = dslv;
		}

		@Override
		public void onDestroyFloatView(View floatView) {
			// intentionally empty
		}

		@Override
		public int startDragPosition(MotionEvent ev) {
			// The position from dragHandleHitPosition is kept unless the touch x is at or beyond
			// the list width; in that case MISS means no drag starts.
			int res = super.dragHandleHitPosition(ev);
			int width = mDslv.getWidth();
			if ((int) ev.getX() >= width) {
				res = DragSortController.MISS;
			}
			return res;
		}
	}

	/**
	 * Returns the body part of the first exercise, in ascending title order, whose title contains
	 * exTitle, or an empty string when none matches. The argument is wrapped in % for LIKE, so
	 * "Press" matches both "Bench Press" and "Press Up" and the alphabetically first wins; any %
	 * or _ inside the title also acts as a wildcard.
	 */
	private String getExerciseBodyPart(String exTitle) {
		String mBodyPart = "";
		String select = "(title LIKE ?)";
		Cursor mCursor = getActivity().getContentResolver().query(
				BFHCContentProvider.CONTENT_URI_EXERCISES, new String[] {
						"bodypart", "_id" },
				select, new String[] { "%" + exTitle + "%" }, "title ASC");

		if (mCursor.moveToFirst())
			mBodyPart = mCursor.getString(0);

		mCursor.close();

		return mBodyPart;
	}

	/**
	 * Appends one Exercise per row of the body part, sorted by title, without clearing the list
	 * first; AsyncLoad.onPreExecute does the clearing, so a second call without it would list
	 * every exercise twice.
	 */
	private void getExercises(String bodyPart) {
		Cursor mCur = getActivity().getContentResolver().query(
				BFHCContentProvider.CONTENT_URI_EXERCISES,
				new String[] { "_id", "title",
						"focus", "type",
						"image1", "image2",
						"exerciseid", "powercalc",
						"move" },
				"bodypart = ? ", new String[] { bodyPart },
				"title ASC");

		while (mCur.moveToNext()) {
			Exercise mExercise = new Exercise();
			int pos = 0;

			pos = mCur.getColumnIndex("title");
			// getColumnIndex gives -1 for a column the cursor lacks; each such field is then left
			// at the Exercise default instead of throwing.
			if (pos >= 0) {
				mExercise.setTitle(mCur.getString(pos));
			}

			pos = mCur.getColumnIndex("focus");
			if (pos >= 0) {
				mExercise.setFocus(mCur.getString(pos));
			}

			pos = mCur.getColumnIndex("type");
			if (pos >= 0) {
				mExercise.setType(mCur.getString(pos));
			}

			pos = mCur.getColumnIndex("image1");
			if (pos >= 0) {
				mExercise.setImage1(mCur.getString(pos));
			}

			pos = mCur.getColumnIndex("image2");
			if (pos >= 0) {
				mExercise.setImage2(mCur.getString(pos));
			}

			pos = mCur.getColumnIndex("exerciseid");
			if (pos >= 0) {
				mExercise.setExerciseID(mCur.getString(pos));
			}

			pos = mCur.getColumnIndex("powercalc");
			if (pos >= 0) {
				mExercise.setPowercalc(mCur.getString(pos));
			}

			pos = mCur.getColumnIndex("move");
			if (pos >= 0) {
				mExercise.setMove(mCur.getString(pos));
			}

			exercises.add(mExercise);
		}

		mCur.close();

	}

	/**
	 * With removal off and sorting on, the only gesture is a long-press drag that reorders rows
	 * and ends in onDrop.
	 */
	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new MyDSController(dslv);
		controller.setDragHandleId(R.id.dragview);
		controller.setRemoveEnabled(false);
		controller.setSortEnabled(true);
		controller.setDragInitMode(DragSortController.ON_LONG_PRESS);
		return controller;
	}

	/**
	 * Runs the two provider queries off the UI thread, between a progress dialog shown in
	 * onPreExecute and cancelled in onPostExecute.
	 */
	public class AsyncLoad extends AsyncTask<Void, Void, Void> {
		ProgressDialog mDialog;

		@Override
		public void onPreExecute() {
			Log.i("TAG OVERVIEW", "List size: "
					+ String.valueOf(exercises.size()) + " Adapter is null: "
					+ String.valueOf((adapter == null)));
			mDialog = ProgressDialog
					.show(getActivity(), null, "Loading...", true);
			// Clearing on the UI thread before the background step keeps a rerun of the task from
			// appending a second copy of every exercise.
			exercises.clear();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Nothing is loaded once the fragment has been detached; onPostExecute then sets no
			// adapter.
			if (getActivity() == null)
				return null;
			// The first exercise whose title matches this value decides which body part's
			// exercises are listed.
			String exerciseTitle = getArguments()
					.getString("SELECTED_EXERCISE");
			String bodyPart = getExerciseBodyPart(exerciseTitle);
			getExercises(bodyPart);
			return null;
		}

		@Override
		public void onPostExecute(Void result) {

			if (mDialog != null)
				mDialog.cancel();

			// The adapter is attached only while the fragment is added, resumed and visible;
			// otherwise the rows loaded into exercises stay unshown for this view.
			if (ExerciseOverviewFragment.this != null
					&& ExerciseOverviewFragment.this.isAdded()
					&& ExerciseOverviewFragment.this.isResumed()
					&& ExerciseOverviewFragment.this.isVisible()) {

				adapter = new ExerciseDragAdapter(getActivity(), exercises);
				mDragList.setAdapter(adapter);
			}
		}
	}

	/**
	 * Binds each Exercise to a workout_row view and attaches the expand and start actions;
	 * mExercises is the fragment's exercises list itself, so exercises.get and mExercises.get
	 * below read the same element.
	 */
	private class ExerciseDragAdapter extends ArrayAdapter<Exercise> {
		/**
		 * Computed once per adapter as repetitions × 4 × current sets, then formatted; for
		 * example, 10 repetitions and 3 sets pass 120. Field initialisers run before the
		 * constructor body, so workoutCalculation must already be non-null here.
		 */
		private String time = Utils.formatExerciseTimeToMinutes(workoutCalculation
				.getRepetitions() * 4 * workoutCalculation.getCurrentSets());
		private Context ctx;

		public ExerciseDragAdapter(Context cntxt, ArrayList<Exercise> objects) {
			// Resource id 0 is passed because getView inflates workout_row itself instead of using
			// ArrayAdapter's default row view.
			super(cntxt, 0, objects);
			ctx = cntxt;
			mExercises = objects;
		}

		private ArrayList<Exercise> mExercises;

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			WorkoutHolder holder;
			// A new row gets its typefaces and subpixel text once and caches its views in a
			// WorkoutHolder tag; a recycled row reuses that holder.
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

			// Both branches set a colour because a recycled row would otherwise keep the
			// background of the exercise it showed before; done exercises get granite.
			if (exercises.get(position).getDone()) {
				LinearLayout dragBack = (LinearLayout) convertView
						.findViewById(R.id.dragview);
				dragBack.setBackgroundColor(getResources().getColor(
						R.color.granite));
			} else {
				LinearLayout dragBack = (LinearLayout) convertView
						.findViewById(R.id.dragview);
				dragBack.setBackgroundColor(getResources().getColor(
						R.color.transparent));
			}

			holder.title.setText(mExercises.get(position).getTitle());
			holder.setsAmount.setText(String.valueOf(workoutCalculation
					.getCurrentSets()));

			holder.timeAmount.setText(time);
			// The start image follows the move type, compared without regard to case; any value
			// that matches none of the six falls back to the squat image, the same one SQUAT gets.
			if (mExercises.get(position).getMove()
					.equalsIgnoreCase(Exercise.ExerciseMoveType.PUSH.getMoveType())) {
				holder.startButton.setImageDrawable(ctx.getResources()
						.getDrawable(R.drawable.btn_start_push));
			} else if (mExercises.get(position).getMove()
					.equalsIgnoreCase(Exercise.ExerciseMoveType.BEND.getMoveType())) {
				holder.startButton.setImageDrawable(ctx.getResources()
						.getDrawable(R.drawable.btn_start_bend));
			} else if (mExercises.get(position).getMove()
					.equalsIgnoreCase(Exercise.ExerciseMoveType.LUNGE.getMoveType())) {
				holder.startButton.setImageDrawable(ctx.getResources()
						.getDrawable(R.drawable.btn_start_lunge));
			} else if (mExercises.get(position).getMove()
					.equalsIgnoreCase(Exercise.ExerciseMoveType.PULL.getMoveType())) {
				holder.startButton.setImageDrawable(ctx.getResources()
						.getDrawable(R.drawable.btn_start_pull));
			} else if (mExercises.get(position).getMove()
					.equalsIgnoreCase(Exercise.ExerciseMoveType.SQUAT.getMoveType())) {
				holder.startButton.setImageDrawable(ctx.getResources()
						.getDrawable(R.drawable.btn_start_squat));
			} else if (mExercises.get(position).getMove()
					.equalsIgnoreCase(Exercise.ExerciseMoveType.TWIST.getMoveType())) {
				holder.startButton.setImageDrawable(ctx.getResources()
						.getDrawable(R.drawable.btn_start_twist));
			} else {
				holder.startButton.setImageDrawable(ctx.getResources()
						.getDrawable(R.drawable.btn_start_squat));
			}

			// Decodes image1 plus ".jpeg" on the UI thread at every bind, passing 4 to the scaling
			// helper.
			Bitmap bitmap = BitmapUtils.getScaledBitmapFromFile(
					getActivity(), mExercises.get(position).getImage1() + ".jpeg",
					4);
			holder.exerciseIcon.setImageBitmap(bitmap);

			// The focus text is parsed as HTML, so its tags render as formatting.
			holder.exerciseDesc.setText(Html.fromHtml(mExercises.get(position)
					.getFocus()));
			holder.exerciseDesc.getPaint().setSubpixelText(true);
			holder.exerciseDesc.getPaint().setAntiAlias(true);

			
			// The tag carries this row's position to the start click, which sends it as
			// flowcounter.
			holder.startButton.setTag(position);
			// Listeners are replaced on each bind so they capture the current position. The click
			// finds workout_desc_container in the view two levels above the icon holder, makes it
			// visible and runs an ExpandAnimation with 500 passed in.
			holder.iconHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					View toolbar = ((View) v.getParent().getParent())
							.findViewById(R.id.workout_desc_container);

					ExpandAnimation expandAni = new ExpandAnimation(toolbar,
							500);

					toolbar.setVisibility(View.VISIBLE);
					toolbar.startAnimation(expandAni);
				}
			});

			holder.startButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A value of 1 adds the exercise to the temporary workout; 0, the default when
					// the key is unset, or any other value starts training directly.
					if (getActivity().getSharedPreferences("basicfit",
							Context.MODE_PRIVATE).getInt(
							"chosen_option", 0) == 1) {

						// The stored exercises are copied into a new list, so the temporary
						// workout changes only through storeTempWorkout.
						ArrayList<Exercise> workoutTempList;
						if (getSharedPreferencesManager().getTempWorkout() != null) {
							workoutTempList = new ArrayList<Exercise>(
									getSharedPreferencesManager()
											.getTempWorkout().getExercises());
						} else {
							workoutTempList = new ArrayList<Exercise>();
						}

						Exercise mExercise = mExercises.get(position);

						// contains relies on Exercise.equals. When the exercise is already
						// present, nothing is stored and isWorkoutSaved keeps its value, yet the
						// navigation below still happens.
						if (!workoutTempList.contains(mExercise)) {
							workoutTempList.add(mExercise);
							getSharedPreferencesManager().storeTempWorkout(
									new Workout(workoutTempList));
							getSharedPreferencesManager().isWorkoutSaved = false;
						}

						// Replaces the home container and adds the transaction to the back stack,
						// so Back returns to this overview.
						Fragment fragment = new CreateWorkoutFragment();
						getFragmentManager().beginTransaction()
								.replace(R.id.home_activity_fragment_container, fragment)
								.addToBackStack(null).commit();

					} else {

						// Bumps the stored workout counter by one and starts TrainingActivityNew
						// with a Workout of the whole exercises list in its current drag order;
						// flowcounter is the tapped row's index in that list. The casts require
						// the host activity to be HomeActivity.
						int pos = (Integer) v.getTag();
						int counter = ((HomeActivity) getActivity())
								.getSharedPreferencesManager()
								.readWorkoutCounter();
						((HomeActivity) getActivity())
								.getSharedPreferencesManager()
								.storeWorkoutCounter(counter + 1);

						Intent intent = new Intent(getActivity(),
								TrainingActivityNew.class);

						intent.putExtra("workout", new Workout(
								exercises));
						intent.putExtra("load_fragment",
								"fragment_create_workout");
						intent.putExtra("flowcounter", pos);
						startActivity(intent);

					}

				}
			});

			// Set on every bind from the shared calculation, so all rows show the same
			// repetitions.
			holder.repeatsAmount.setText(String.valueOf(workoutCalculation
					.getRepetitions()));

			return convertView;
		}

		/**
		 * Counts mExercises directly, giving 0 when it is null; this matches ArrayAdapter's own
		 * count because both refer to the same list.
		 */
		@Override
		public int getCount() {

			int size;
			if (mExercises != null) {
				size = mExercises.size();
			} else {
				size = 0;
			}
			return size;
		}

		/**
		 * Caches a row's subviews so binds skip repeated findViewById; the dragview background is
		 * still looked up at each bind.
		 */
		private class WorkoutHolder {

			TextView title;
			ImageView startButton;
			ImageView exerciseIcon;
			TextView repeatsAmount;
			TextView setsAmount;
			TextView timeAmount;
			TextView repeatsText;
			TextView setsText;
			TextView timeTitle;
			TextView exerciseDesc;
			RelativeLayout iconHolder;

		}

	}
}
