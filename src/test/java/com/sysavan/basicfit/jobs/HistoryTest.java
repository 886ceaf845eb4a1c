/*
 * Robolectric tests for the history screen. Each test first seeds data by sending exercise results
 * through the network manager and storing named workouts in the shared preferences manager, then
 * opens the history list and reads its rows. The first test follows one path: from the home page's
 * saved-workouts tab through the list, the training detail screen and swipe deletion with its
 * confirm dialog, then starting a saved workout back on the home page's workout fragment. The
 * second checks that a dragged row still opens the same training record. Helpers build workouts,
 * send trainings with fixed totals and read the list's rows as strings.
 */
package com.sysavan.basicfit.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HistoryActivity;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.TrainingHistoryActivity;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.ExerciseHistory;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** J19 history (HistoryActivity) and the training detail (TrainingHistoryActivity). */
public class HistoryTest extends AppTestCase {

	/**
	 * Builds a workout whose exercises carry, in argument order, only an ID, a title made from
	 * that ID, a Push move and an empty focus. The last assertion of the first test reads that
	 * title back as "Oefening 103".
	 */
	private static Workout workoutOf(String... ids) {
		List<Exercise> list = new ArrayList<Exercise>();
		for (String id : ids) {
			Exercise e = new Exercise();
			e.setExerciseID(id);
			e.setTitle("Oefening " + id);
			e.setMove("Push");
			e.setFocus("");
			list.add(e);
		}
		return new Workout(list);
	}

	/** Sends a Balance training of exercise 101 with the sets, as the summary sends it. */
	private void sendTraining(String sets, String timeStart) {
		// The fixed values drive the detail screen's assertions: a time spend of 600 shows as
		// 10:00M, kilo 120 shows as 120KG, and Balance picks both the focus icon and the calories
		// figure.
		ExerciseHistory training = new ExerciseHistory();
		training.setUser(MEMBER);
		training.setCalories("0");
		training.setExerciseID("101");
		training.setFocusType("Balance");
		training.setKilo("120");
		training.setRepetitions("20");
		training.setSets(sets);
		training.setTimeSpend("600");
		training.setTimeStart(timeStart);
		app.getNetworkManager().sendExerciseResult(app, training);
	}

	/**
	 * Reads the adapter's current items by index, casting each to String: a workout name or a
	 * formatted training time. Calling it again after a change returns the new order, so tests
	 * compare that against an earlier snapshot.
	 */
	private static List<String> rows(DragSortListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getInputAdapter().getCount(); i++) {
			rows.add((String) list.getInputAdapter().getItem(i));
		}
		return rows;
	}

	@Test
	public void savedWorkoutsAndTrainingsDeleteOpenAndStart() throws Exception {
		signInWithGoals(101, 50, 45);
		SharedPreferencesManager spm = app.getSharedPreferencesManager();
		// a training as the summary sends it, and two workouts saved under a name
		sendTraining("3", "1700000000");
		spm.storeUserWorkout("Benen", workoutOf("103", "104"));
		spm.storeUserWorkout("Romp", workoutOf("105", "106"));

		// the home page's saved-workouts tab opens the history: names first, then the training
		HomeActivity home = open(HomeActivity.class);
		click(home.findViewById(R.id.tv_save_workout));
		HistoryActivity history = next(home, HistoryActivity.class);
		DragSortListView list = (DragSortListView) history.findViewById(R.id.drag_list);
		// The list gets its adapter only after loading, so everything below waits until it is set.
		waitFor(() -> list.getInputAdapter() != null);
		List<String> rows = rows(list);
		assertEquals(3, rows.size());
		// The two names are compared as a set because their order among themselves is not fixed.
		// The test only requires that both come before the training.
		assertEquals(new HashSet<String>(Arrays.asList("Benen", "Romp")), new HashSet<String>(rows.subList(0, 2)));
		// The training row shows its start time as three groups of digits joined by dashes, then
		// hours and minutes. The message argument prints the actual row if the pattern fails.
		assertTrue(rows.get(2), rows.get(2).matches("\\d+-\\d+-\\d+ +\\d+:\\d+"));
		ListAdapter adapter = list.getInputAdapter();
		// Only name rows offer the start control. It is visible on row 0 and invisible, still
		// taking space, on the training row 2.
		assertEquals(View.VISIBLE, adapter.getView(0, null, list).findViewById(R.id.lay_start_workout).getVisibility());
		assertEquals(View.INVISIBLE, adapter.getView(2, null, list).findViewById(R.id.lay_start_workout).getVisibility());

		// the training row opens its detail with the record's totals
		list.performItemClick(adapter.getView(2, null, list), 2, 2);
		TrainingHistoryActivity detail = next(history, TrainingHistoryActivity.class);
		// A time spend of 600 seconds gives 600 / 60 = 10 minutes, shown as 10:00 with an M
		// suffix.
		assertEquals("10:00M", ((TextView) detail.findViewById(R.id.data_total_time)).getText().toString());
		// Calories are checked against the app's own formula for the same seconds and focus, not
		// against the "0" the record was sent with.
		assertEquals(String.valueOf(Utils.caloriesBurnt(600, "Balance")),
				((TextView) detail.findViewById(R.id.data_calories)).getText().toString());
		assertEquals("3", ((TextView) detail.findViewById(R.id.data_sets)).getText().toString());
		assertEquals("20", ((TextView) detail.findViewById(R.id.data_repetitions)).getText().toString());
		assertEquals("120KG", ((TextView) detail.findViewById(R.id.data_kilos)).getText().toString());
		assertEquals(R.drawable.icon_results_focus_balance, shadowOf(
				((ImageView) detail.findViewById(R.id.data_focus)).getDrawable()).getCreatedFromResId());
		// The stop button is hidden entirely (GONE) when the detail is opened from history.
		assertEquals(View.GONE, detail.findViewById(R.id.training_finished_stop_button).getVisibility());

		// a training row can't be deleted; a name asks first and then goes
		flingAway(list, 2);
		// Flinging the training row at index 2 leaves the rows exactly as they were.
		assertEquals(rows, rows(list));
		// The index is looked up because the two names' order is not fixed above.
		int romp = rows.indexOf("Romp");
		flingAway(list, romp);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling the confirm dialog keeps the row. The same fling is repeated below and
		// confirmed instead.
		click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(rows, rows(list));
		flingAway(list, romp);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(rows(list).contains("Romp"));
		// Deletion reaches storage too: the named workout reads back as null, and the name set in
		// preferences keeps only Benen.
		assertEquals(null, spm.getSavedWorkout("Romp"));
		assertEquals(new HashSet<String>(Arrays.asList("Benen")), prefs.getStringSet("workouts_set", null));
		// the training row still opens its record once a name above it is gone
		int last = rows(list).size() - 1;
		// After the deletion the training sits one index higher, so the click uses the shifted
		// last index and must still reach the record with 3 sets.
		list.performItemClick(adapter.getView(last, null, list), last, last);
		assertEquals("3", ((TextView) next(history, TrainingHistoryActivity.class).findViewById(R.id.data_sets)).getText()
				.toString());

		// start on a name makes it the current workout and opens the workout page with it
		click(adapter.getView(rows(list).indexOf("Benen"), null, list).findViewById(R.id.tv_start));
		// getSavedWorkout(null) returns the current workout. After start it holds Benen's two
		// exercises in their stored order.
		assertEquals(Arrays.asList("103", "104"), Arrays.asList(spm.getSavedWorkout(null).getExerciseFromArray(0)
				.getExerciseID(), spm.getSavedWorkout(null).getExerciseFromArray(1).getExerciseID()));
		HomeActivity again = next(history, HomeActivity.class);
		// Runs posted main-looper work so the home activity has its workout fragment attached
		// before it is looked up by tag.
		shadowOf(Looper.getMainLooper()).idle();
		DragSortListView workout = (DragSortListView) again.getSupportFragmentManager()
				.findFragmentByTag("fragment_workout").getView().findViewById(R.id.drag_list);
		// The workout page's list holds exactly the two started exercises, with 103 first.
		assertEquals(2, workout.getInputAdapter().getCount());
		assertEquals("Oefening 103", ((Exercise) workout.getInputAdapter().getItem(0)).getTitle());
	}

	/**
	 * Two trainings and one name give three rows. The sets shown for row 2 are noted before the
	 * drag and must match after that row moves to index 0.
	 */
	@Test
	public void aDraggedTrainingRowStillOpensItsRecord() throws Exception {
		signInWithGoals(101, 50, 45);
		sendTraining("3", "1700000000");
		sendTraining("5", "1700100000");
		app.getSharedPreferencesManager().storeUserWorkout("Benen", workoutOf("103", "104"));
		HistoryActivity history = open(HistoryActivity.class);
		DragSortListView list = (DragSortListView) history.findViewById(R.id.drag_list);
		waitFor(() -> list.getInputAdapter() != null);
		ListAdapter adapter = list.getInputAdapter();
		// Row 2 is a training because the name comes first. Its sets value is read rather than
		// assumed, since the test does not fix which of the two trainings sorts last.
		list.performItemClick(adapter.getView(2, null, list), 2, 2);
		String sets = ((TextView) next(history, TrainingHistoryActivity.class).findViewById(R.id.data_sets)).getText()
				.toString();

		// the last training row dragged to the top, above the name and the other training
		list.moveItem(2, 0);
		list.performItemClick(adapter.getView(0, null, list), 0, 0);
		assertEquals(sets, ((TextView) next(history, TrainingHistoryActivity.class).findViewById(R.id.data_sets))
				.getText().toString());
	}
}
