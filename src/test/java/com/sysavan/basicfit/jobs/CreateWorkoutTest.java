/*
 * Exercises the create-workout screen of HomeActivity: the scan tab reads QR images that scan
 * renders, and the search tab is driven by type. A seek bar set by slideToAdd decides whether a
 * chosen exercise is trained at once or added to the temporary workout. Each test moves through
 * tabs in a set order, idling the main looper after steps that post work. It then checks the row
 * titles and the ids of the temporary or saved workout held by SharedPreferencesManager. The
 * static flags reset before each test are shared process-wide.
 */
package com.sysavan.basicfit.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mobeta.android.dslv.DragSortListView;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HistoryActivity;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.TrainingActivityNew;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J20 create a workout: the scan and search tabs, then your own workout. */
public class CreateWorkoutTest extends AppTestCase {

	/** A scanned link the scan tab takes: it holds the word the tab looks for and ends in a code. */
	private static final String LINK = "http://qr.example/basic-fit/oefening/";

	/**
	 * Set by each test before any helper runs, since tabs, tab, list, row, footerAdd and scan all
	 * read through it.
	 */
	private HomeActivity home;

	@Before
	public void freshProcess() {
		// These static fields outlive a single test, so each test starts with no workout being
		// created and the last one counted as saved.
		SharedPreferencesManager.isCreatingWorkout = false;
		SharedPreferencesManager.isWorkoutSaved = true;
	}

	@Test
	public void buildSaveAndStartYourOwnWorkout() throws Exception {
		home = openHomeWithGoals();
		// Argument 0 opens on the scan tab "Tab1"; the other tests pass 1 and land on the search
		// tab "Tab3".
		home.onCreateWorkout(0);
		idle();
		assertEquals("Tab1", tabs().getCurrentTabTag());

		// The bar is moved to "add" before scanning so the scanned exercise joins the workout
		// instead of starting a training.
		slideToAdd(tab("Tab1"));
		scan(LINK + "1107");
		assertEquals("[Loopband]", rows().toString());
		// The link ending in "1107" yields exercise id "107", as "1102" later yields "102".
		assertEquals("[107]", ids(app.getSharedPreferencesManager().getTempWorkout()));

		// The footer "+" returns to the tabs to add another exercise.
		click(footerAdd());
		tabs().setCurrentTab(1); // what a tap on the tab strip calls
		idle();
		View search = tab("Tab3");
		assertEquals("[Borstpress]", type(search, "borst").toString());
		((ListView) search.findViewById(R.id.list_autocomplete)).performItemClick(null, 0, 0);
		click(search.findViewById(R.id.btn_search));
		assertEquals("[Borstpress, Loopband]", rows().toString()); // cardio stays last
		assertEquals("[101, 107]", ids(app.getSharedPreferencesManager().getTempWorkout()));

		// Moving a row reorders the temporary workout too, as the ids check shows.
		list().moveItem(0, 1);
		assertEquals("[Loopband, Borstpress]", rows().toString());
		assertEquals("[107, 101]", ids(app.getSharedPreferencesManager().getTempWorkout()));
		// Starting from a row sends the whole reordered workout with flowcounter 1 and
		// load_fragment "fragment_create_workout", unlike a direct training.
		click(row(1).findViewById(R.id.workout_exercise_start));
		Intent training = shadowOf(home).getNextStartedActivity();
		assertEquals(TrainingActivityNew.class.getName(), training.getComponent().getClassName());
		assertEquals("fragment_create_workout", training.getStringExtra("load_fragment"));
		assertEquals(1, training.getIntExtra("flowcounter", -1));
		assertEquals("[107, 101]", ids((Workout) training.getParcelableExtra("workout")));

		list().removeItem(0); // where a fling ends
		// Advances the looper clock by a second so delayed work after the removal runs and the
		// confirm dialog shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("[Borstpress]", rows().toString());

		View page = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.FRAGMENT_MY_WORKOUT).getView();
		// An empty name is refused with a toast and nothing is stored under "workouts_set".
		click(page.findViewById(R.id.lay_save_workout));
		assertEquals("Please enter a name for your workout!", ShadowToast.getTextOfLatestToast());
		assertNull(prefs.getStringSet("workouts_set", null));
		((EditText) page.findViewById(R.id.et_save_ex)).setText("Borstdag");
		click(page.findViewById(R.id.lay_save_workout));
		assertEquals("Workout saved!", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs.getStringSet("workouts_set", null).contains("Borstdag"));
		assertEquals("[101]", ids(app.getSharedPreferencesManager().getSavedWorkout("Borstdag")));
		// After saving, getSavedWorkout(null) returns the same ids as by name, and the temporary
		// workout is cleared.
		assertEquals("[101]", ids(app.getSharedPreferencesManager().getSavedWorkout(null)));
		assertNull(app.getSharedPreferencesManager().getTempWorkout());

		HistoryActivity history = open(HistoryActivity.class);
		waitFor(() -> visibleText(history.getWindow().getDecorView()).contains("Borstdag\n"));
	}

	@Test
	public void chosenExerciseTrainsStraightAway() throws Exception {
		home = openHomeWithGoals();
		// Without sliding to "add", picking on the search tab trains the exercise straight away.
		home.onCreateWorkout(1);
		idle();
		assertEquals("Tab3", tabs().getCurrentTabTag());
		View search = tab("Tab3");
		assertEquals("[Borstpress, Leg press]", type(search, "press").toString());
		((ListView) search.findViewById(R.id.list_autocomplete)).performItemClick(null, 1, 0);
		// Clicking suggestion 1 fills the field with that title before search is pressed.
		assertEquals("Leg press", ((EditText) search.findViewById(R.id.et_search_ex)).getText().toString());
		click(search.findViewById(R.id.btn_search));
		assertTraining("104");

		tabs().setCurrentTab(0);
		idle();
		scan(LINK + "1102");
		assertTraining("102");
	}

	@Test
	public void aTitleInsideAnotherTrainsOrAddsOnlyThatExercise() throws Exception {
		home = openHomeWithGoals();
		// Adds "Twist", whose title also occurs inside "Russian twist". Picking suggestion 1 must
		// train id 116 only, and adding must add only that one.
		insertExercise("116", "Twist", "RF", "Twist", "Romp", "strength", "ex105");
		home.onCreateWorkout(1);
		idle();
		View search = tab("Tab3");
		assertEquals("[Russian twist, Twist]", type(search, "twist").toString());
		((ListView) search.findViewById(R.id.list_autocomplete)).performItemClick(null, 1, 0);
		click(search.findViewById(R.id.btn_search));
		assertTraining("116");

		slideToAdd(search);
		click(search.findViewById(R.id.btn_search));
		assertEquals("[Twist]", rows().toString());
	}

	@Test
	public void tabsRefuseWhatTheyCannotUse() throws Exception {
		home = openHomeWithGoals();
		home.onCreateWorkout(1);
		idle();
		click(tab("Tab3").findViewById(R.id.btn_search));
		assertEquals("Please select an exercise!", ShadowToast.getTextOfLatestToast());

		tabs().setCurrentTab(0);
		idle();
		slideToAdd(tab("Tab1"));
		scan("http://qr.example/oefening/1101"); // lacks the word: ignored, scanning goes on
		// The ignored link does not open the my-workout page.
		assertNull(home.getSupportFragmentManager().findFragmentByTag(HomeActivity.FRAGMENT_MY_WORKOUT));
		scan(LINK + "1101");
		assertEquals("[Borstpress]", rows().toString());

		click(footerAdd());
		scan(LINK + "1101"); // already in the workout
		assertEquals("[Borstpress]", rows().toString());

		click(footerAdd());
		scan(LINK + "9999"); // no exercise has that code
		// An unknown code adds nothing and starts no training, and the scan tab stays current.
		assertNull(home.getSupportFragmentManager().findFragmentByTag(HomeActivity.FRAGMENT_MY_WORKOUT));
		assertEquals("Tab1", tabs().getCurrentTabTag());
		assertEquals("[101]", ids(app.getSharedPreferencesManager().getTempWorkout()));
		assertNull(shadowOf(home).getNextStartedActivity());
		scan(LINK + "1102"); // scanning goes on
		// The newly scanned exercise appears before the one already there.
		assertEquals("[Lat pulldown, Borstpress]", rows().toString());
	}

	/**
	 * Checks a direct training: load_fragment "fragment_home", flowcounter 0 and a workout of
	 * exactly the one exercise.
	 */
	private void assertTraining(String exerciseId) {
		Intent training = shadowOf(home).getNextStartedActivity();
		assertEquals(TrainingActivityNew.class.getName(), training.getComponent().getClassName());
		assertEquals("fragment_home", training.getStringExtra("load_fragment"));
		assertEquals(0, training.getIntExtra("flowcounter", -1));
		assertEquals("[" + exerciseId + "]", ids((Workout) training.getParcelableExtra("workout")));
	}

	/**
	 * Gives the ids in workout order as a list string, for example "[107, 101]".
	 */
	private static String ids(Workout workout) {
		List<String> ids = new ArrayList<>();
		for (Exercise e : workout.getExercises()) {
			ids.add(e.getExerciseID());
		}
		return ids.toString();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The tab host lives in the create-workout fragment's view under the platform id
	 * android.R.id.tabhost.
	 */
	private FragmentTabHost tabs() {
		Fragment main = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.FRAGMENT_CREATE_WORKOUT);
		return (FragmentTabHost) main.getView().findViewById(android.R.id.tabhost);
	}

	/**
	 * Tab pages are child fragments tagged "Tab1" and "Tab3"; they are looked up after idle so the
	 * page exists.
	 */
	private View tab(String tag) {
		Fragment main = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.FRAGMENT_CREATE_WORKOUT);
		return main.getChildFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Slides the tab's "train now / add to workout" bar to "add". */
	private static void slideToAdd(View tab) {
		// Only an enabled bar can be moved. onStopTrackingTouch is called by hand because
		// setProgress alone does not deliver the end of a touch.
		SeekBar bar = (SeekBar) tab.findViewById(R.id.sb_workout);
		assertTrue(bar.isEnabled());
		bar.setProgress(1);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	/** Types into the search field; the suggestions once the list has filtered. */
	private static List<String> type(View tab, String text) throws Exception {
		EditText field = (EditText) tab.findViewById(R.id.et_search_ex);
		field.requestFocus();
		field.setText(text);
		ListView suggestions = (ListView) tab.findViewById(R.id.list_autocomplete);
		List<String> titles = new ArrayList<>();
		// Rebuilds the titles on each check and passes only when every one contains the typed text
		// in lower case, so suggestions left from an earlier filter are not returned.
		waitFor(() -> {
			titles.clear();
			for (int i = 0; i < suggestions.getCount(); i++) {
				View row = suggestions.getAdapter().getView(i, null, suggestions);
				titles.add(((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
			}
			return titles.stream().allMatch(t -> t.toLowerCase().contains(text));
		});
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		return titles;
	}

	private DragSortListView list() {
		// getInputAdapter holds only the exercise rows, while getAdapter also counts the footer.
		return (DragSortListView) home.getSupportFragmentManager().findFragmentByTag(HomeActivity.FRAGMENT_MY_WORKOUT)
				.getView().findViewById(R.id.drag_list);
	}

	private View row(int i) {
		DragSortListView list = list();
		return list.getInputAdapter().getView(i, null, list);
	}

	/** The titles the rows of your own workout show. */
	private List<String> rows() {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list().getInputAdapter().getCount(); i++) {
			titles.add(((TextView) row(i).findViewById(R.id.workout_exercise_title)).getText().toString());
		}
		return titles;
	}

	/** The "+" below the rows. */
	private View footerAdd() {
		ListView list = list();
		// The footer is the wrapped adapter's last item: two rows give a count of 3 and footer
		// index 2.
		int footer = list.getAdapter().getCount() - 1;
		return list.getAdapter().getView(footer, null, list).findViewById(R.id.btn_add_workout);
	}

	/** Holds a QR code with the link in front of the scanner (the camera stand-in). */
	private void scan(String link) throws Exception {
		// Encodes the link into a 200 by 200 matrix and copies it row by row into index y * 200 +
		// x, with set cells opaque black and the rest opaque white.
		BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				pixels[y * 200 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap picture = Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
		CaptureActivity scanner = (CaptureActivity) home.getSupportFragmentManager().findFragmentByTag(CaptureActivity.TAG);
		// The scanner is found as a fragment by its TAG, and its return value must equal the link
		// so the image really decoded; idling then runs what the result posts.
		assertEquals(link, scanner.scanPicture(picture));
		idle();
	}
}
