package com.sysavan.basicfit.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mobeta.android.dslv.DragSortListView;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.TrainingActivityNew;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.Goals;
import com.sysavan.basicfit.entities.Workout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** J16 my workout: the list built from the goals, reorder, replace, start. */
public class WorkoutTest extends AppTestCase {

	private HomeActivity home;

	/** Opens the workout page as the left menu does and returns its list. */
	private DragSortListView openWorkout() {
		// Each call opens a new HomeActivity and replaces this field, so the start check below
		// reads started activities from the last one opened.
		home = open(HomeActivity.class);
		home.onWorkoutClicked(null);
		// The fragment is only attached once the main looper runs; without idling,
		// findFragmentByTag returns null here.
		shadowOf(Looper.getMainLooper()).idle();
		View page = home.getSupportFragmentManager().findFragmentByTag("fragment_workout").getView();
		return (DragSortListView) page.findViewById(R.id.drag_list);
	}

	/**
	 * Read afresh after every action so the asserts see what the page wrote to preferences, not an
	 * earlier copy.
	 */
	private Workout saved() {
		return app.getSharedPreferencesManager().getSavedWorkout(null);
	}

	private static List<String> ids(Workout w) {
		List<String> ids = new ArrayList<String>();
		for (Exercise e : w.getExercises()) {
			ids.add(e.getExerciseID());
		}
		return ids;
	}

	/**
	 * Builds a new row view and joins its visible lines with '|', giving one string such as
	 * "≡|title|SETS |3|...".
	 */
	private static String rowText(DragSortListView list, int position) {
		return visibleText(list.getInputAdapter().getView(position, null, list)).replace('\n', '|');
	}

	/**
	 * Counts exercises whose ID starts with "2"; these tests take that count as the number of
	 * functional-zone moves.
	 */
	private static int fzCount(Workout w) {
		int fz = 0;
		for (Exercise e : w.getExercises()) {
			fz += e.getExerciseID().startsWith("2") ? 1 : 0;
		}
		return fz;
	}

	@Test
	public void workoutFromGoalsReordersReplacesAndStarts() throws Exception {
		signInWithGoals(100, 50, 45);
		DragSortListView list = openWorkout();

		// seven moves in order, three of them functional-zone moves at level 50, kept as SavedWorkout
		Workout workout = saved();
		assertEquals(7, list.getInputAdapter().getCount());
		String[] moves = { "Push", "Pull", "Lunge", "Squat", "Twist", "Bend", "Cardio" };
		for (int i = 0; i < 7; i++) {
			assertEquals(moves[i], workout.getExerciseFromArray(i).getMove());
		}
		assertEquals(3, fzCount(workout));
		// performance, 45 minutes: 3 sets of 6 (6 x 4 s x 3 = 1:12); the cardio row is one timed block
		assertTrue(rowText(list, 0), rowText(list, 0).startsWith(
				"≡|" + workout.getExerciseFromArray(0).getTitle() + "|SETS |3|HERHALINGEN |6|TIJD |1:12|"));
		assertTrue(rowText(list, 6), rowText(list, 6).contains("|SETS |1|HERHALINGEN |1|TIJD |18:18|"));

		// drag the first row to the third place: the order is kept
		List<String> order = ids(workout);
		list.moveItem(0, 2);
		// Mirrors the drag on the expected list: A,B,C,D becomes B,C,A,D.
		order.add(2, order.remove(0));
		assertEquals(order, ids(saved()));

		// removing a row asks first; "no" keeps it, "yes" puts another exercise of that move there
		flingAway(list, 6);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wil je deze oefening verwijderen?", shadowOf(ask).getMessage().toString());
		click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(order, ids(saved()));
		String cardio = order.get(6);
		// Stops once row 6 holds another ID; the cap of 30 makes a catalogue with one cardio
		// exercise fail at the assert below instead of looping.
		for (int tries = 0; cardio.equals(order.get(6)) && tries < 30; tries++) { // the pick is random
			flingAway(list, 6);
			click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
			// Captured before the save shows; waitFor polls until the saved workout has this row's
			// ID at position 6.
			Exercise row = (Exercise) list.getInputAdapter().getItem(6);
			waitFor(() -> row.getExerciseID().equals(ids(saved()).get(6)));
			cardio = row.getExerciseID();
		}
		assertNotEquals(order.get(6), cardio);
		assertEquals("Cardio", saved().getExerciseFromArray(6).getMove());
		// Only row 6 may change; the first six keep the dragged order.
		assertEquals(order.subList(0, 6), ids(saved()).subList(0, 6));

		// start on the fourth row opens the training there with the whole workout
		int counter = app.getSharedPreferencesManager().readWorkoutCounter();
		click(list.getInputAdapter().getView(3, null, list).findViewById(R.id.workout_exercise_start));
		Intent training = shadowOf(home).getNextStartedActivity();
		assertEquals(TrainingActivityNew.class.getName(), training.getComponent().getClassName());
		// The flow counter is the zero-based row index, so the fourth row gives 3.
		assertEquals(3, training.getIntExtra("flowcounter", -1));
		assertEquals(ids(saved()), ids((Workout) training.getParcelableExtra("workout")));
		assertEquals(counter + 1, app.getSharedPreferencesManager().readWorkoutCounter());
	}

	@Test
	public void levelSetsTheFunctionalZoneMovesAndTheSavedListStays() throws Exception {
		signInWithGoals(102, 0, 45);
		openWorkout();
		Workout beginner = saved();
		// Level 0 gives a single functional-zone move.
		assertEquals(1, fzCount(beginner));

		// new goals do not replace a kept workout
		Goals goals = app.getSharedPreferencesManager().readGoals();
		// The stored goals now say level 100, yet the kept workout must not change.
		goals.setLevel(100);
		app.getSharedPreferencesManager().storeGoals(goals);
		openWorkout();
		assertEquals(ids(beginner), ids(saved()));

		// without a kept workout the next one follows the level: five moves in the functional zone
		app.getSharedPreferencesManager().removeWorkout(null);
		openWorkout();
		assertEquals(5, fzCount(saved()));
		// Cardio stays in the last row at any level.
		assertEquals("Cardio", saved().getExerciseFromArray(6).getMove());
	}
}
