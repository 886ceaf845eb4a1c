/*
 * Checks SharedPreferencesManager under Robolectric against the app's default preferences, which
 * the test also reads and writes directly. Goals, profile and plan must stay apart for each user
 * named under CURRENT_USER, and login sets that user before the manager calls meant for them.
 * Named workouts are checked in the SET_WORKOUTS set, while a null name addresses one
 * current-workout slot outside that set. The last test reads the preferences XML file itself.
 */
package com.sysavan.basicfit.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.Goals;
import com.sysavan.basicfit.entities.Profile;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.entities.WorkoutCalculation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesManagerTest {

	/**
	 * JUnit builds these fields anew for each test method; manager and prefs share one context, so
	 * both see the same preferences.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	private final SharedPreferencesManager manager = new SharedPreferencesManager(context);

	private void login(String user) {
		// commit writes at once, so the manager's next call already sees the new user.
		prefs.edit().putString(PreferenceConstants.CURRENT_USER, user).commit();
	}

	private static Workout workout(String... titles) {
		Exercise[] exercises = new Exercise[titles.length];
		for (int i = 0; i < titles.length; i++) {
			exercises[i] = new Exercise();
			exercises[i].setTitle(titles[i]);
		}
		return new Workout(Arrays.asList(exercises));
	}

	@Test
	public void goalsProfileAndPlanAreKeptPerUser() {
		login("anna@example.nl");
		manager.storeGoals(new Goals(null, 3, "200", "102", 50, 2700, 80, 75, 24.7, 23.1, 180, 35, null));
		manager.storeProfile(new Profile(80, 180, 0, "Straat 1", "1011AB", "Amsterdam", "020", "06", 315532800));
		manager.storeWorkoutCalculation(new WorkoutCalculation(1572, 1128, 2700, 2700, 14, 2, "Circular", "Shape"));

		login("bert@example.nl");
		// Nothing was stored for this user, so every read gives null, though the first user's data
		// remains.
		assertNull(manager.readGoals());
		assertNull(manager.readProfile());
		assertNull(manager.readWorkoutCalculations());
		manager.storeGoals(new Goals(null, 4, "201", "100", 0, 1800, 90, 85, 27.0, 25.0, 182, 50, null));

		// Back to the first user: the values read must be the first user's, not the second user's
		// goals "201"/"100" stored just before.
		login("anna@example.nl");
		Goals goals = manager.readGoals();
		assertEquals("200", goals.getType());
		assertEquals("102", goals.getFocus());
		// The getters return Integer, so the expected side is boxed too; with a bare int, the long
		// and Object assertEquals overloads would both apply and the call would not compile.
		assertEquals(Integer.valueOf(2700), goals.getTime());
		assertEquals(Integer.valueOf(50), goals.getLevel());
		Profile profile = manager.readProfile();
		assertEquals(Integer.valueOf(80), profile.getUserWeight());
		assertEquals(Integer.valueOf(0), profile.getUserGender());
		assertEquals("Amsterdam", profile.getUserCity());
		assertEquals(Integer.valueOf(315532800), profile.getUserBirthdate());
		WorkoutCalculation plan = manager.readWorkoutCalculations();
		assertEquals(2, plan.getCurrentSets());
		assertEquals("Circular", plan.getTrainingSchema());

		// storing again replaces
		manager.storeGoals(new Goals(null, 3, "201", "101", 100, 3600, 80, 75, 24.7, 23.1, 180, 35, null));
		assertEquals("101", manager.readGoals().getFocus());
	}

	@Test
	public void namedWorkoutsAreListedReadBackAndRemoved() {
		// as CreateWorkoutFragment saves: the named copy plus the current workout slot
		manager.storeUserWorkout("Benen", workout("Squat", "Lunge"));
		// This is not a named workout: the set check below expects only the two names.
		manager.storeWorkout(workout("Squat", "Lunge"));
		manager.storeUserWorkout("Armen", workout("Push"));

		assertEquals(new HashSet<String>(Arrays.asList("Benen", "Armen")),
				prefs.getStringSet(PreferenceConstants.SET_WORKOUTS, null));
		Workout benen = manager.getSavedWorkout("Benen");
		assertEquals(2, benen.size());
		assertEquals("Lunge", benen.getExerciseFromArray(1).getTitle());
		// A null name reads the current slot that storeWorkout wrote.
		assertEquals("Squat", manager.getSavedWorkout(null).getExerciseFromArray(0).getTitle());

		// history deletes a named workout: gone from the list and its key, the others stay
		manager.removeWorkout("Benen");
		assertNull(manager.getSavedWorkout("Benen"));
		assertEquals(new HashSet<String>(Arrays.asList("Armen")), prefs.getStringSet(PreferenceConstants.SET_WORKOUTS, null));
		assertEquals(1, manager.getSavedWorkout("Armen").size());

		// training finished clears only the current workout slot
		manager.removeWorkout(null);
		// removeWorkout(null) clears only the current slot; Armen stays readable.
		assertNull(manager.getSavedWorkout(null));
		assertEquals("Push", manager.getSavedWorkout("Armen").getExerciseFromArray(0).getTitle());
	}

	@Test
	public void aSecondNamedWorkoutReachesTheFileTheNextStartReads() throws Exception {
		manager.storeUserWorkout("Benen", workout("Squat"));
		manager.storeUserWorkout("Armen", workout("Push"));
		// QueuedWork is a hidden Android class, so it is reached by reflection; waitToFinish
		// blocks until queued preference writes reach disk, so the file read below holds both
		// stores.
		ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");

		String xml = new String(Files.readAllBytes(new File(context.getDataDir(),
				"shared_prefs/" + context.getPackageName() + "_preferences.xml").toPath()), "UTF-8");
		// The file text is the failure message; both names must be in the set on disk, not only
		// the first one stored.
		assertTrue(xml, xml.contains("<string>Benen</string>"));
		assertTrue(xml, xml.contains("<string>Armen</string>"));
	}
}
