/*
 * Covers the functional-zone gallery, the workout-of-the-month page and the parcelling of Exercise
 * and WorkoutOfTheMonth. The gallery and month tests open home with goals, trigger a click handler
 * and wait for the fragment or toast that follows. They then read adapter rows, stored image files
 * or the started training intent. One test holds AsyncTask work in a list so the page can be left
 * before loading finishes.
 */
package com.sysavan.basicfit.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.TrainingActivityNew;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.entities.WorkoutOfTheMonth;
import com.sysavan.basicfit.fragments.WorkoutFragmentNew;
import com.sysavan.basicfit.database.DefaultSQLiteHelper;
import com.sysavan.basicfit.database.datasources.ExercisesDataSource;
import com.sysavan.basicfit.utils.UserLanguage;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J21 the functional zone and J22 the workout of the month. */
public class FunctionalZoneTest extends AppTestCase {

	@Test
	public void letsGoTrainsTheChosenFunctionalZoneExercise() throws Exception {
		HomeActivity home = openHomeWithGoals();
		// The picture file is absent before the gallery loads and present afterwards, so loading
		// stores images in the app's files.
		assertFalse(app.getFileStreamPath("ex203_1.jpeg").exists());
		home.onFunctionalZoneClicked(null);
		waitFor(() -> gallery(home) != null && gallery(home).getAdapter() != null);
		Gallery gallery = gallery(home);

		List<String> titles = new ArrayList<>();
		for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
			View frame = gallery.getAdapter().getView(i, null, gallery);
			titles.add(((TextView) frame.findViewById(R.id.exercise_name)).getText().toString());
			ImageView picture = (ImageView) frame.findViewById(R.id.exercise_image);
			// Every gallery frame must carry a decoded bitmap.
			assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
		}
		assertEquals("[Push-up op de bank, TRX-roeien, Lunge met kettlebell, Squat met medicijnbal, "
				+ "Russian twist, Kettlebell swing]", titles.toString());
		assertTrue(app.getFileStreamPath("ex203_1.jpeg").exists());
		assertTrue(app.getFileStreamPath("ex203_2.jpeg").exists());

		// Selection 2 is the third title, "Lunge met kettlebell" with id 203. It is sent alone as
		// a special exercise, and home finishes.
		gallery.setSelection(2);
		click(home.findViewById(R.id.functional_zone_lets_go_btn));
		Intent training = shadowOf(home).getNextStartedActivity();
		assertEquals(TrainingActivityNew.class.getName(), training.getComponent().getClassName());
		assertTrue(training.getBooleanExtra("special_exercise", false));
		assertEquals("fragment_functionalzone", training.getStringExtra("load_fragment"));
		Workout workout = training.getParcelableExtra("workout");
		assertEquals(1, workout.getExercises().size());
		assertEquals("203", workout.getExercises().get(0).getExerciseID());
		assertEquals("Lunge met kettlebell", workout.getExercises().get(0).getTitle());
		assertTrue(home.isFinishing());
	}

	@Test
	public void letsGoWithNoExercisesDoesNothing() throws Exception {
		HomeActivity home = openHomeWithGoals();
		ExercisesDataSource exercises = new ExercisesDataSource(app);
		exercises.open();
		// Removes every exercise whose fitness column is "FZ", leaving the gallery empty.
		exercises.deleteFromTableWhere(DefaultSQLiteHelper.EXERCISES_TABLE, "fitness", "FZ");
		exercises.close();
		home.onFunctionalZoneClicked(null);
		waitFor(() -> gallery(home) != null && gallery(home).getAdapter() != null);
		Gallery gallery = gallery(home);
		assertEquals(0, gallery.getAdapter().getCount());
		click(home.findViewById(R.id.functional_zone_lets_go_btn));
		// With nothing to train, no activity starts and home keeps running.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(home.isFinishing());
	}

	@Test
	public void workoutOfTheMonthListsTheServersWorkoutForTheUsersLanguage() throws Exception {
		// The language is set before home opens; "fr_BE" gets the seven exercises listed below.
		UserLanguage.getInstance().setUserLanguage(app, "fr_BE");
		HomeActivity home = openHomeWithGoals();
		home.onWorkoutOfTheMonthClicked(null);
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(HomeActivity.FRAGMENT_WORKOUT_OF_THE_MONTH)
				instanceof WorkoutFragmentNew);
		Fragment page = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.FRAGMENT_WORKOUT_OF_THE_MONTH);
		ListView list = (ListView) page.getView().findViewById(R.id.drag_list_wotm);
		List<String> titles = new ArrayList<>();
		// Footer views are subtracted so only exercise rows are read.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.workout_exercise_title)).getText().toString());
		}
		assertEquals("[Crosstrainer, Push-up op de bank, Lat pulldown, Lunge met kettlebell, Leg press, "
				+ "Russian twist, Rugstrekker]", titles.toString());
	}

	@Test
	public void noWorkoutOfTheMonthSaysSorry() throws Exception {
		HomeActivity home = openHomeWithGoals();
		// Set after home opens but before the click, so the request uses this language.
		UserLanguage.getInstance().setUserLanguage(app, "de_DE"); // a language the server has no workout for
		home.onWorkoutOfTheMonthClicked(null);
		waitFor(() -> "Sorry, no workout".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(home.getSupportFragmentManager().findFragmentByTag(HomeActivity.FRAGMENT_WORKOUT_OF_THE_MONTH)
				instanceof WorkoutFragmentNew);
	}

	@Test
	public void leavingTheWorkoutOfTheMonthWhileItLoadsKeepsHomeRunning() throws Exception {
		HomeActivity home = openHomeWithGoals();
		List<Runnable> background = new ArrayList<>();
		// AsyncTask work is collected instead of run, so the month's loading is held until after
		// the menu has switched to home.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		home.onWorkoutOfTheMonthClicked(null);
		shadowOf(Looper.getMainLooper()).idle();
		menu(home, R.id.menu_button, "Home");
		// Takes from the front until the list is empty, so work queued while running is also run.
		while (!background.isEmpty()) {
			background.remove(0).run();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HomeActivity.FRAGMENT_HOME, page(home).getTag());
	}

	private static Gallery gallery(HomeActivity home) {
		return (Gallery) home.findViewById(R.id.functional_zone_gallery);
	}

	@Test
	public void anExerciseAndAWorkoutOfTheMonthCrossInABundle() {
		Exercise exercise = new Exercise();
		exercise.setExerciseID("104");
		Parcel fields = Parcel.obtain();
		// Seven strings written in the order the WorkoutOfTheMonth parcel constructor reads them;
		// the test expects its title back as "Borstdag".
		for (String field : new String[] { "101", "nl_BE", "1", "Borstdag", "Borst en armen", "a.png", "b.png" }) {
			fields.writeString(field);
		}
		// Rewinds to the start so the constructor reads from the first string.
		fields.setDataPosition(0);
		Bundle extras = new Bundle();
		extras.putParcelable("exercise", exercise);
		extras.putParcelable("wotm", new WorkoutOfTheMonth(fields));

		// as the platform passes extras to another component: flattened, then read back by the class name
		Parcel parcel = Parcel.obtain();
		extras.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The test's class loader is passed so the app's own Parcelable classes can be rebuilt by
		// name.
		Bundle read = parcel.readBundle(getClass().getClassLoader());
		assertEquals("104", ((Exercise) read.getParcelable("exercise")).getExerciseID());
		assertEquals("Borstdag", ((WorkoutOfTheMonth) read.getParcelable("wotm")).getTitle());
	}
}
