/*
 * Drives training sessions end to end. A row of the workout list starts TrainingActivityNew, and a
 * set needs a weight before it runs a 3-2-1 dialog with a sound and then a countdown. A set ends
 * in a break before the next one. Stopping or ending the workout opens TrainingFinishedActivity,
 * whose buttons save history locally and on the test server. Because the countdown sleeps in real
 * time, runDown shortens it through its shared time field instead of waiting each set out. The
 * static totals are reset and every media player is captured before each test, so sound checks see
 * only that test's players.
 */
package com.sysavan.basicfit.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mobeta.android.dslv.DragSortListView;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HistoryActivity;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.TrainingActivityNew;
import com.sysavan.basicfit.activities.TrainingFinishedActivity;
import com.sysavan.basicfit.database.datasources.ExerciseWeightDataSource;
import com.sysavan.basicfit.dialogs.ExerciseBreakDialog;
import com.sysavan.basicfit.dialogs.FillWeightDialog;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.sysavan.basicfit.services.CountDownTimerThread;
import com.sysavan.basicfit.utils.Utils;
import com.sysavan.basicfit.utils.WorkoutCalculationHelper;
import com.sysavan.basicfit.views.Buzzer;
import com.sysavan.basicfit.views.Buzzer321;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** J17 training (TrainingActivityNew). */
public class TrainingTest extends AppTestCase {

	/**
	 * Every ShadowMediaPlayer created during the test, in creation order, added by the listener
	 * installed before each test.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	/**
	 * Set by workoutStarts to the home activity it opens, so startRow can find the training
	 * activity that home starts.
	 */
	private HomeActivity home;

	@Before
	public void freshTotals() {
		// The totals are static and would otherwise carry over from an earlier test.
		CountDownTimerThread.resetCalculations();
		// Gives every data source default media info, so the shadow players the app creates can be
		// prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Opens my workout as the menu does and returns the start button of each row. */
	private List<View> workoutStarts() {
		home = open(HomeActivity.class);
		// Calls the menu's handler directly with a null view, then idles so the fragment
		// transaction is done before the page is looked up.
		home.onWorkoutClicked(null);
		shadowOf(Looper.getMainLooper()).idle();
		View page = home.getSupportFragmentManager().findFragmentByTag("fragment_workout").getView();
		DragSortListView list = (DragSortListView) page.findViewById(R.id.drag_list);
		List<View> starts = new ArrayList<View>();
		// Row views are built from the input adapter for each position instead of read from the
		// list's children, so rows not laid out on screen are included too.
		for (int row = 0; row < list.getInputAdapter().getCount(); row++) {
			starts.add(list.getInputAdapter().getView(row, null, list).findViewById(R.id.workout_exercise_start));
		}
		return starts;
	}

	private TrainingActivityNew startRow(int row) {
		// Each call opens a new HomeActivity and list, so the start button reflects the workout
		// state stored at that moment.
		click(workoutStarts().get(row));
		return next(home, TrainingActivityNew.class);
	}

	/**
	 * Waits for the condition while a countdown runs. CountDownTimerThread sleeps a real second per
	 * tick and keeps the time left in one shared field, which a new instance sets: setting it to one
	 * second lets the running countdown end at its next tick.
	 */
	private static void runDown(Callable<Boolean> until) throws Exception {
		waitFor(() -> {
			// Checked first, so a condition that is already true ends the wait without touching
			// the timer.
			if (until.call()) {
				return true;
			}
			// Only a countdown with more than one second left is shortened, so nothing is replaced
			// again once it is about to end.
			if (CountDownTimerThread.getTimeLeft() > 1) {
				new CountDownTimerThread(1);
			}
			return false;
		});
	}

	/** Presses start and lets the 3-2-1 dialog run out. */
	private static AlertDialog startSet(Activity training) throws Exception {
		click(training.findViewById(R.id.launch_countdown_button));
		// The 3-2-1 shows as the latest AlertDialog; it is returned so a caller can later check
		// that no new one was shown.
		AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(intro.isShowing());
		waitFor(() -> !intro.isShowing());
		return intro;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int image(Activity activity, int id) {
		// Identifies the image by the resource id its drawable was created from, so a button's
		// state can be compared with a drawable id.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static DialogFragment dialog(TrainingActivityNew training) {
		// Null when no dialog fragment is shown under the activity's tag.
		return (DialogFragment) training.getSupportFragmentManager().findFragmentByTag(TrainingActivityNew.TAG);
	}

	private String storedWeight(String exerciseId) {
		// Opened and closed around the one query, which returns the stored weight of that exercise
		// as text.
		ExerciseWeightDataSource weights = new ExerciseWeightDataSource(app);
		weights.open();
		String kg = weights.query("exerciseweight_table", new String[] { "exercise_weight" }, "exercise_id=?",
				new String[] { exerciseId }, null, null, null);
		weights.close();
		return kg;
	}

	private static void swipeLeft(View view, int distance) {
		long t = SystemClock.uptimeMillis();
		// Down at distance + 10, a move to half the distance after 20 ms and up at x 5 after 40
		// ms, all at y 20. With a distance of 480 the finger goes 490, 240, 5, a leftward sweep
		// across almost the whole width. Idling afterwards runs what the gesture posted.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, distance + 10, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, distance / 2, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 20, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setsCountDownWithWeightBreaksSkipAndStop() throws Exception {
		// With these goals the first exercise shows 3 sets of 6 repetitions and a 0:24 timer, in a
		// workout of 7 exercises.
		signInWithGoals(100, 50, 45);
		TrainingActivityNew training = startRow(0);
		Workout workout = app.getSharedPreferencesManager().getSavedWorkout(null);
		String first = workout.getExerciseFromArray(0).getExerciseID();
		assertEquals(workout.getExerciseFromArray(0).getTitle(), text(training, R.id.exercise_header_title));
		assertEquals("1 van 3", text(training, R.id.training_sets_data));
		assertEquals("6", text(training, R.id.training_repetitions_data));
		assertEquals("0:24", text(training, R.id.countdown_timer));
		assertEquals("Oefening 1 van 7", text(training, R.id.workout_x_of_x));
		assertEquals("Volgende oefening: " + workout.getExerciseFromArray(1).getTitle(),
				text(training, R.id.next_exercise_title));

		// no weight yet: start asks for one and nothing runs
		click(training.findViewById(R.id.launch_countdown_button));
		assertTrue(dialog(training) instanceof FillWeightDialog);
		click(dialog(training).getDialog().findViewById(R.id.fill_weight_dialog_ok_button));
		assertEquals(null, dialog(training));
		// No player was created, so neither the 3-2-1 nor its sound started.
		assertTrue(players.isEmpty());

		// 3-2-1 with its sound, then the set counts down
		((TextView) training.findViewById(R.id.training_weight_data)).setText("40");
		AlertDialog intro = startSet(training);
		assertEquals(1, players.size());
		assertEquals(R.raw.startsound, players.get(0).getSourceResId());
		// Any of three late states is accepted, since the short sound may already have finished
		// when it is checked.
		assertTrue(EnumSet.of(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED,
				ShadowMediaPlayer.State.END).contains(players.get(0).getState()));
		// The timer leaving its start value shows that the set's countdown is running.
		waitFor(() -> !"0:24".equals(text(training, R.id.countdown_timer)));
		assertEquals(R.drawable.btn_pause_new, image(training, R.id.launch_countdown_button));

		// pause holds the time, resume goes on without another 3-2-1
		click(training.findViewById(R.id.launch_countdown_button));
		assertEquals(R.drawable.btn_start_new, image(training, R.id.launch_countdown_button));
		// The first sleep and idle let a tick already under way land. The timer read after that
		// must stay the same over 1.3 s, longer than one tick.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		String paused = text(training, R.id.countdown_timer);
		Thread.sleep(1300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(paused, text(training, R.id.countdown_timer));
		click(training.findViewById(R.id.launch_countdown_button));
		// The latest AlertDialog is still the first one, so resuming showed no new 3-2-1.
		assertSame(intro, ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> !paused.equals(text(training, R.id.countdown_timer)));

		// the set ends in a 59 s break, the weight is kept for this exercise
		runDown(() -> dialog(training) instanceof ExerciseBreakDialog);
		TextView rest = (TextView) dialog(training).getDialog().findViewById(R.id.countdown_timer_exercise_rest);
		// The break starts at 0:59, and by then the weight entered for the set is stored for the
		// first exercise.
		assertEquals("0:59", rest.getText().toString());
		assertEquals("40", storedWeight(first));

		// the break goes on to the next set by itself
		DialogFragment pause = dialog(training);
		// The break's own countdown is shortened the same way until its fragment is removed; the
		// fragment object is held because a later lookup could return a different one.
		runDown(() -> !pause.isAdded());
		assertEquals("2 van 3", text(training, R.id.training_sets_data));
		assertEquals("40", text(training, R.id.training_weight_data));
		// The second set starts with the kept weight and a fresh 0:24.
		assertEquals("0:24", text(training, R.id.countdown_timer));

		// a left swipe on the next exercise asks, then skips to it
		int width = training.getWindowManager().getDefaultDisplay().getWidth();
		swipeLeft(training.findViewById(R.id.next_exercise_frame), width);
		AlertDialog skip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wil je doorgaan naar de volgende oefening?", shadowOf(skip).getMessage().toString());
		click(skip.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(workout.getExerciseFromArray(1).getTitle(), text(training, R.id.exercise_header_title));
		assertEquals("Oefening 2 van 7", text(training, R.id.workout_x_of_x));
		// The exercise reached by the skip starts with an empty weight, and the first exercise is
		// stored as done.
		assertEquals("", text(training, R.id.training_weight_data));
		assertTrue(app.getSharedPreferencesManager().getSavedWorkout(null).getExerciseFromArray(0).getDone());

		// stop opens the summary with what was done
		click(training.findViewById(R.id.stop_countdown_button));
		TrainingFinishedActivity summary = next(training, TrainingFinishedActivity.class);
		// The summary counts only the one finished set: 1 set, 6 repetitions and its 40 kg.
		assertEquals("1", text(summary, R.id.data_sets));
		assertEquals("6", text(summary, R.id.data_repetitions));
		assertEquals("40KG", text(summary, R.id.data_kilos));
	}

	/** J17's end and J18: the finished workout's summary, saved when leaving it by stop. */
	@Test
	public void lastSetsEndExerciseAndWorkoutAndTheSummaryIsSaved() throws Exception {
		signInWithGoals(100, 50, 15); // one set per exercise
		TrainingActivityNew training = startRow(0);
		String firstId = app.getSharedPreferencesManager().getSavedWorkout(null).getExerciseFromArray(0).getExerciseID();
		((TextView) training.findViewById(R.id.training_weight_data)).setText("30");
		startSet(training);
		// With one set per exercise, ending that set finishes the training activity on its own.
		runDown(() -> training.isFinishing());
		assertTrue(app.getSharedPreferencesManager().getSavedWorkout(null).getExerciseFromArray(0).getDone());
		List<View> starts = workoutStarts();
		// A done exercise's start button is disabled, while the next one stays enabled.
		assertFalse(starts.get(0).isEnabled());
		assertTrue(starts.get(1).isEnabled());

		// the cardio row needs no weight; its end finishes the workout
		click(starts.get(6));
		TrainingActivityNew cardio = next(home, TrainingActivityNew.class);
		// The cardio row hides the weight field, so its set starts without one.
		assertEquals(View.INVISIBLE, cardio.findViewById(R.id.training_weight_data).getVisibility());
		startSet(cardio);
		runDown(() -> cardio.isFinishing());
		TrainingFinishedActivity summary = next(cardio, TrainingFinishedActivity.class);
		assertTrue(summary.getIntent().getBooleanExtra("workout_has_finished", false));
		assertEquals("1", text(summary, R.id.data_sets));
		assertEquals("6", text(summary, R.id.data_repetitions));
		assertEquals("30KG", text(summary, R.id.data_kilos));
		// The total time comes as an extra; the summary must show it formatted by
		// Utils.formatSecondsToMinutes and show the calories that Utils.caloriesBurnt gives for it
		// with Endurance.
		int time = summary.getIntent().getIntExtra("totalTime", -1);
		assertTrue(time > 0);
		assertEquals(Utils.formatSecondsToMinutes(time), text(summary, R.id.data_total_time));
		assertEquals(String.valueOf(Utils.caloriesBurnt(time, "Endurance")), text(summary, R.id.data_calories));
		assertEquals(R.drawable.icon_results_focus_perfomance, image(summary, R.id.data_focus));

		// stop saves each timed exercise (the first, ended on its last set, and the cardio one that
		// ended the workout) with its one set, locally and on the server, then home
		String cardioId = app.getSharedPreferencesManager().getSavedWorkout(null).getExerciseFromArray(6).getExerciseID();
		click(summary.findViewById(R.id.training_finished_stop_button));
		waitFor(() -> summary.isFinishing());
		List<JsonObject> sent = server.getHistory(MEMBER);
		// Two records, one for each exercise that was timed, each with one set and a positive
		// time.
		assertEquals(2, sent.size());
		for (JsonObject record : sent) {
			assertEquals("1", record.get("sets").getAsString());
			assertTrue(Integer.parseInt(record.get("time_spend").getAsString()) > 0);
		}
		assertEquals("Endurance", sent.get(0).get("focus_type").getAsString());
		assertEquals(Arrays.asList(firstId, cardioId), localHistory());
		// Leaving by stop clears the saved workout and opens home on its home fragment.
		assertEquals(null, app.getSharedPreferencesManager().getSavedWorkout(null));
		assertEquals("fragment_home", next(summary, HomeActivity.class).getIntent().getStringExtra("load_fragment"));
	}

	/** J17/J18 circular: a round's set is recorded for the exercise that did it, not the next one. */
	@Test
	public void circularRoundRecordsTheSetsOfEachExercise() throws Exception {
		signInWithGoals(100, 50, 15);
		// A plan for 200, 100 and 900 plus Training_Type 200 put this run on the circular path the
		// test is named for.
		app.getSharedPreferencesManager().storeWorkoutCalculation(
				new WorkoutCalculationHelper().calculateTrainingTime(200, 100, 900));
		prefs.edit().putInt("Training_Type", 200).commit();
		TrainingActivityNew training = startRow(0);
		String firstId = app.getSharedPreferencesManager().getSavedWorkout(null).getExerciseFromArray(0).getExerciseID();
		((TextView) training.findViewById(R.id.training_weight_data)).setText("30");
		startSet(training);
		runDown(() -> dialog(training) instanceof ExerciseBreakDialog);
		DialogFragment pause = dialog(training);
		runDown(() -> !pause.isAdded());
		click(training.findViewById(R.id.stop_countdown_button));
		TrainingFinishedActivity summary = next(training, TrainingFinishedActivity.class);
		click(summary.findViewById(R.id.training_finished_stop_button));
		waitFor(() -> summary.isFinishing());
		List<JsonObject> sent = server.getHistory(MEMBER);
		// After one round only the first exercise has a set, so exactly one record is sent,
		// carrying that exercise's id.
		assertEquals(1, sent.size());
		assertEquals(firstId, sent.get(0).get("exerciseid").getAsString());
		assertEquals("1", sent.get(0).get("sets").getAsString());
	}

	/** J17 circular: once the strength work is done, a skip on the last entry (the cardio) keeps it. */
	@Test
	public void circularSkipOnTheLastEntryKeepsIt() throws Exception {
		signInWithGoals(100, 50, 15);
		app.getSharedPreferencesManager().storeWorkoutCalculation(
				new WorkoutCalculationHelper().calculateTrainingTime(200, 100, 900));
		prefs.edit().putInt("Training_Type", 200).commit();
		// Opens the list once, so a saved workout exists before it is read and changed.
		workoutStarts();
		Workout workout = app.getSharedPreferencesManager().getSavedWorkout(null);
		// The first five exercises are marked done and stored back, leaving row 5 and the cardio
		// at index 6.
		for (int i = 0; i < 5; i++) {
			workout.getExerciseFromArray(i).setDone(true);
		}
		app.getSharedPreferencesManager().storeWorkout(workout);
		TrainingActivityNew training = startRow(5);
		String cardio = workout.getExerciseFromArray(6).getTitle();
		int width = training.getWindowManager().getDefaultDisplay().getWidth();
		// Both skips must land on the cardio: the first one moves to it, and the second, made on
		// the last entry, keeps it.
		for (int skip = 0; skip < 2; skip++) {
			swipeLeft(training.findViewById(R.id.next_exercise_frame), width);
			click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
			assertEquals(cardio, text(training, R.id.exercise_header_title));
		}
	}

	private List<String> localHistory() {
		List<String> ids = new ArrayList<String>();
		// Reads every local history row in the provider's order and collects each row's exercise
		// id.
		Cursor c = app.getContentResolver().query(BFHCContentProvider.CONTENT_URI_EXERCISES_HISTORY, null, null, null,
				null);
		while (c.moveToNext()) {
			ids.add(c.getString(c.getColumnIndex("exerciseid")));
		}
		c.close();
		return ids;
	}

	/** The summary as a finished training opens it, for a workout whose first two exercises were done. */
	private TrainingFinishedActivity summary() {
		Workout workout = app.getSharedPreferencesManager().getSavedWorkout(null);
		// Only the first two exercises are marked done, each with 60 kg, a time of 150 and start
		// times 150 apart, so a save has two records to write.
		for (int i = 0; i < 2; i++) {
			Exercise e = workout.getExerciseFromArray(i);
			e.setKg("60");
			e.setTime("150");
			e.setStartTime(String.valueOf(1700000000 + i * 150));
			e.setDone(true);
		}
		// The totals passed in set the share text: totalTime 300 is shown as 5:00 and
		// caloriesBurnt as 50.
		Intent intent = new Intent(app, TrainingFinishedActivity.class).putExtra("totalTime", 300)
				.putExtra("caloriesBurnt", 50).putExtra("sets", 6).putExtra("repetitions", 36)
				.putExtra("weightLifted", 120).putExtra("workout", workout).putExtra("workout_has_finished", true);
		// setup runs the full create, start and resume sequence, so the summary's views are ready
		// to click.
		return Robolectric.buildActivity(TrainingFinishedActivity.class, intent).setup().get();
	}

	@Test
	public void summaryMailsTotalsDeleteSavesNothingHistorySavesOnce() throws Exception {
		signInWithGoals(102, 50, 45);
		workoutStarts();
		TrainingFinishedActivity summary = summary();

		click(summary.findViewById(R.id.share_results_mail));
		// The started intent carries the mail in EXTRA_INTENT, as a chooser does; its text shows
		// the 300 s as 5:00 and the 50 calories.
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Mijn training", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Ik heb net getraind: tijd 5:00M, 50 calorieën verbrand!", mail.getStringExtra(Intent.EXTRA_TEXT));

		// delete (in the options), then a new workout: nothing is kept, the workout page opens
		click(summary.findViewById(R.id.training_finished_btn_options));
		click(summary.findViewById(R.id.training_finished_btn_delete));
		// Delete first, then new workout: the summary finishes to home on the workout fragment,
		// and no history is written on either side.
		click(summary.findViewById(R.id.training_finished_new_workout_button));
		waitFor(() -> summary.isFinishing());
		assertEquals("fragment_workout", next(summary, HomeActivity.class).getIntent().getStringExtra("load_fragment"));
		assertTrue(server.getHistory(MEMBER).isEmpty());
		assertTrue(localHistory().isEmpty());

		// history saves both exercises and opens the history; leaving afterwards saves nothing twice
		workoutStarts();
		TrainingFinishedActivity again = summary();
		// The ids are read from the saved workout before the history button is used.
		List<String> done = Arrays.asList(app.getSharedPreferencesManager().getSavedWorkout(null).getExerciseFromArray(0)
				.getExerciseID(), app.getSharedPreferencesManager().getSavedWorkout(null).getExerciseFromArray(1).getExerciseID());
		click(again.findViewById(R.id.training_finished_btn_history));
		// The checks start only once the summary has started its next activity, which happens
		// after the save.
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		next(again, HistoryActivity.class);
		assertEquals(2, server.getHistory(MEMBER).size());
		assertEquals(done, localHistory());
		// Leaving through back after the save must not send the two records a second time.
		click(again.findViewById(R.id.finish_training_button_back));
		waitFor(() -> again.isFinishing());
		assertEquals(2, server.getHistory(MEMBER).size());
	}

	@Test
	public void functionalZoneTrainsOneExercise() throws Exception {
		signInWithGoals(101, 50, 45);
		HomeActivity home = open(HomeActivity.class);
		// Opens the functional zone through its handler directly, then waits until the gallery has
		// an adapter and its first item is selected before pressing start.
		home.onFunctionalZoneClicked(null);
		shadowOf(Looper.getMainLooper()).idle();
		Gallery gallery = (Gallery) home.findViewById(R.id.functional_zone_gallery);
		waitFor(() -> gallery.getAdapter() != null && gallery.getSelectedItemPosition() == 0);
		click(home.findViewById(R.id.functional_zone_lets_go_btn));
		TrainingActivityNew training = next(home, TrainingActivityNew.class);
		assertEquals("Push-up op de bank", text(training, R.id.exercise_header_title));
		assertEquals("1 van 3", text(training, R.id.training_sets_data));
		click(training.findViewById(R.id.launch_countdown_button));
		// This single exercise also asks for a weight before its set can start.
		assertTrue(dialog(training) instanceof FillWeightDialog);
	}

	/** The 3-2-1 and the set's dial report their end on the main thread once they run out; a pause is no end. */
	@Test
	public void countdownViewsEndOnTheMainThreadAndNotOnPause() throws Exception {
		// A bare activity is enough, since the views are built and started by hand.
		Activity activity = Robolectric.setupActivity(Activity.class);
		List<String> ends = new CopyOnWriteArrayList<String>();

		Buzzer321 paused = new Buzzer321(activity);
		paused.initialise(activity, R.layout.dialog_321, 2);
		paused.setOnBuzzerFinishedListener(() -> ends.add("paused"));
		paused.start();
		// Paused right after it starts, this buzzer must never report an end.
		paused.pause();

		Buzzer321 intro = new Buzzer321(activity);
		intro.initialise(activity, R.layout.dialog_321, 1);
		intro.setOnBuzzerFinishedListener(() -> ends.add("3-2-1 " + (Looper.myLooper() == Looper.getMainLooper())));
		intro.start();

		// a dial made for a 5 s set, then set to a 1 s one before it starts
		Buzzer dial = new Buzzer(activity);
		dial.initialise(activity, new TextView(activity), 5);
		// The dial is made for 5 s and reset to 1 s before it starts; both ends arriving within
		// three seconds shows that the 1 s length took effect.
		dial.reinitialise(1);
		dial.setOnBuzzerFinishedListener(() -> ends.add("dial " + (Looper.myLooper() == Looper.getMainLooper())));
		long started = System.currentTimeMillis();
		dial.start();

		waitFor(() -> ends.size() >= 2);
		assertTrue(System.currentTimeMillis() - started < 3000);
		// The extra wait and idle give the paused buzzer time to report an end late, if it were
		// going to.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Compared as sets because the two ends may arrive in either order; each label also
		// records whether its listener ran on the main looper.
		assertEquals(new HashSet<String>(Arrays.asList("3-2-1 true", "dial true")), new HashSet<String>(ends));
	}
}
