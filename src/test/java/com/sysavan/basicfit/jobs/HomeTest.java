/*
 * Robolectric tests for the home activity and its menus, each starting from a logged-in, loaded
 * app with or without stored goals. Without goals, the home shortcuts and the goal-dependent menu
 * entries show a no-profile dialog, store the intended page under the "to" preference and lead to
 * the goals page. With goals, the home page builds today's seven-exercise workout, starts a
 * training and opens tabs and pages. Pages are identified by the current fragment's tag and by the
 * header title. Waits cover the month's workout, which is fetched before a workout fragment
 * replaces its page. The last test covers the right-hand info menu, the tour activity and the
 * feedback mail chooser.
 */
package com.sysavan.basicfit.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.ActivityDialogStyle;
import com.sysavan.basicfit.activities.HistoryActivity;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.InviteFriendsActivity;
import com.sysavan.basicfit.activities.TrainingActivityNew;
import com.sysavan.basicfit.dialogs.NoProfileDialog;
import com.sysavan.basicfit.entities.Exercise;
import com.sysavan.basicfit.entities.Workout;
import com.sysavan.basicfit.fragments.HomeFragmentNew;
import com.sysavan.basicfit.fragments.WorkoutFragmentNew;
import com.sysavan.basicfit.services.CountDownTimerThread;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** J9 the home page and J10 the menus. */
public class HomeTest extends AppTestCase {

	/**
	 * The header text is the second check after every navigation, next to the fragment tag.
	 */
	private static String title(HomeActivity home) {
		return ((TextView) home.findViewById(R.id.header_title)).getText().toString();
	}

	@Test
	public void withoutGoalsOneExerciseAndShortcutsAskForGoals() throws Exception {
		logInAndLoad();
		final HomeActivity home = openHome();
		assertEquals("Home", title(home));
		HomeFragmentNew page = (HomeFragmentNew) page(home);
		String shown = ((TextView) home.findViewById(R.id.tv_exercise_title)).getText().toString();
		// Without goals the home page still shows one exercise. The test does not fix which, so
		// the title only has to be one of these fourteen.
		assertTrue(shown, Arrays.asList("Borstpress", "Lat pulldown", "Lunge met dumbbells", "Leg press",
				"Kabelrotatie", "Rugstrekker", "Loopband", "Crosstrainer", "Push-up op de bank", "TRX-roeien",
				"Lunge met kettlebell", "Squat met medicijnbal", "Russian twist", "Kettlebell swing").contains(shown));
		// Calories stay empty without goals, whereas the goals test below expects "0".
		assertEquals("", ((TextView) home.findViewById(R.id.tv_calories)).getText().toString());

		// Each shortcut gets the same check. The dialog appears, the recorded target is
		// fragment_home, and the create button opens the goals page without starting an activity.
		// The menu then returns home for the next shortcut.
		for (int shortcut : new int[] { R.id.img_start_stop, R.id.lay_create_workout, R.id.lay_scan_workout }) {
			click(home.findViewById(shortcut));
			// This dialog is looked up in the home fragment's child manager under the fragment's
			// tag. The menu case in a later test uses the activity's manager instead.
			NoProfileDialog dialog = (NoProfileDialog) page.getChildFragmentManager()
					.findFragmentByTag(HomeFragmentNew.TAG);
			assertTrue(dialog.getDialog().isShowing());
			assertEquals("fragment_home", prefs.getString("to", null));
			click(dialog.getDialog().findViewById(R.id.create_profile_button));
			assertEquals("fragment_setyourgoals", page(home).getTag());
			assertNull(shadowOf(home).getNextStartedActivity());
			menu(home, R.id.menu_button, "Home");
			// Home may be a new fragment instance after the menu, so the reference is refreshed
			// before the next shortcut's dialog lookup.
			page = (HomeFragmentNew) page(home);
		}
	}

	@Test
	public void withGoalsTodaysWorkoutStartsAndShortcutsAndTabsOpen() throws Exception {
		logInAndLoad();
		storeGoals(102, 50, 45);
		CountDownTimerThread.resetCalculations(); // time and calories shown are the last training's: none
		final HomeActivity home = openHome();

		// getSavedWorkout(null) returns the workout the home page generated when it opened.
		Workout workout = app.getSharedPreferencesManager().getSavedWorkout(null);
		List<Exercise> exercises = workout.getExercises();
		assertEquals(7, exercises.size());
		int fz = 0;
		// Each slot's move must match HomeFragmentNew.type_moves at the same index. The count of
		// exercises with FZ fitness is tallied for the check below: exactly 3 of the 7.
		for (int i = 0; i < 7; i++) {
			assertEquals(HomeFragmentNew.type_moves[i], exercises.get(i).getMove());
			assertNotNull(exercises.get(i).getTitle());
			fz += "FZ".equals(exercises.get(i).getFitness()) ? 1 : 0;
		}
		assertEquals(3, fz);
		// Slot 6, the last, holds the cardio pick.
		assertEquals("Crosstrainer", exercises.get(6).getTitle());
		assertEquals(exercises.get(0).getTitle(), ((TextView) home.findViewById(R.id.tv_exercise_title)).getText());
		// Time and calories show zeros because resetCalculations above cleared the last training's
		// figures.
		assertEquals("0:00", ((TextView) home.findViewById(R.id.tv_total_time)).getText().toString());
		assertEquals("0", ((TextView) home.findViewById(R.id.tv_calories)).getText().toString());

		// Start hands the generated workout to the training screen as a parcelable extra, with the
		// workout-screen flag on and flowcounter 0. The -1 default proves the counter extra was
		// actually set.
		click(home.findViewById(R.id.img_start_stop));
		Intent training = shadowOf(home).getNextStartedActivity();
		assertEquals(TrainingActivityNew.class.getName(), training.getComponent().getClassName());
		Workout started = training.getParcelableExtra("workout");
		assertEquals(7, started.size());
		assertEquals(exercises.get(0).getTitle(), started.getExercises().get(0).getTitle());
		assertTrue(training.getBooleanExtra("SHOW_WORKOUT_SCREEN", false));
		assertEquals(0, training.getIntExtra("flowcounter", -1));

		click(home.findViewById(R.id.tv_invite_friend));
		assertEquals(InviteFriendsActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home.findViewById(R.id.tv_save_workout));
		assertEquals(HistoryActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Each pair is a shortcut and the tab it must select on the create-workout page: create
		// opens Tab3, scan opens Tab1.
		Object[][] shortcuts = { { R.id.lay_create_workout, "Tab3" }, { R.id.lay_scan_workout, "Tab1" } };
		for (Object[] shortcut : shortcuts) {
			click(home.findViewById((Integer) shortcut[0]));
			assertEquals("fragment_create_workout", page(home).getTag());
			assertEquals(shortcut[1],
					((TabHost) page(home).getView().findViewById(android.R.id.tabhost)).getCurrentTabTag());
			assertEquals("MAAK EEN WORKOUT AAN", title(home));
			// Back leaves the create page. Idling the main looper lets that transaction finish
			// before the home tag is checked.
			home.onBackPressed();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals("fragment_home", page(home).getTag());
		}

		click(home.findViewById(R.id.tv_groepslessen));
		assertEquals("fragment_grouplesson", page(home).getTag());
		assertEquals("Groepslessen", title(home));
		menu(home, R.id.menu_button, "Home");
		// Returning home keeps the same generated workout, since the first exercise title is
		// unchanged.
		assertEquals(exercises.get(0).getTitle(), ((TextView) home.findViewById(R.id.tv_exercise_title)).getText());
		click(home.findViewById(R.id.tv_wotm));
		assertEquals("fragment_workout_of_the_month", page(home).getTag());
		// The tag is set at once, but the page becomes a workout fragment only after the month's
		// workout arrives. The tag is checked again to show the swap keeps it.
		waitFor(() -> page(home) instanceof WorkoutFragmentNew);
		assertEquals("fragment_workout_of_the_month", page(home).getTag());
		assertEquals("Workout van de maand", title(home));
	}

	@Test
	public void cardioIsPickedByItsMoveWhateverItsFitness() throws Exception {
		logInAndLoad();
		storeGoals(102, 50, 45);
		// Airbike is added with an FZ value, yet it ends up in slot 6, where the previous test
		// found Crosstrainer.
		insertExercise("115", "Airbike", "FZ", "Cardio", "Hele lichaam", "cardio", "ex107");
		openHome();
		assertEquals("Airbike", app.getSharedPreferencesManager().getSavedWorkout(null).getExercises().get(6).getTitle());
	}

	@Test
	public void leftMenuOpensEveryPageWithItsTitle() throws Exception {
		logInAndLoad();
		storeGoals(102, 50, 45);
		final HomeActivity home = openHome();
		// Each entry is the menu label, the fragment tag expected after choosing it and the header
		// title. Label and title differ for create workout, goals and profile.
		String[][] entries = { { "Mijn workout", "fragment_workout", "Mijn workout" },
				{ "Maak een workout", "fragment_create_workout", "MAAK EEN WORKOUT AAN" },
				{ "Groepslessen", "fragment_grouplesson", "Groepslessen" },
				{ "Workout van de maand", "fragment_workout_of_the_month", "Workout van de maand" },
				{ "Functional zone", "fragment_functionalzone", "Functional zone" },
				{ "Doelen instellen", "fragment_setyourgoals", "Mijn doelen" },
				{ "Profiel", "fragment_profile", "Mijn profiel" }, { "Contact", "fragment_contact", "Contact" },
				{ "Instellingen", "fragment_settings", "Instellingen" }, { "Home", "fragment_home", "Home" } };
		for (String[] entry : entries) {
			menu(home, R.id.menu_button, entry[0]);
			// The label is the failure message, so a wrong tag names the entry that caused it.
			assertEquals(entry[0], entry[1], page(home).getTag());
			assertEquals(entry[2], title(home));
			// The month's page is replaced by a workout fragment after its fetch, so the title is
			// checked again once that happens.
			if (entry[1].equals("fragment_workout_of_the_month")) {
				// the month's workout is fetched, then shown as a workout page
				waitFor(() -> page(home) instanceof WorkoutFragmentNew);
				assertEquals(entry[2], title(home));
			}
		}
		// On home the header's right button opens the goals page.
		click(home.findViewById(R.id.info_right_slider_button));
		assertEquals("fragment_setyourgoals", page(home).getTag());
		// which is the goals page the menu shows, so its entry keeps it as it is
		Fragment goals = page(home);
		menu(home, R.id.menu_button, "Doelen instellen");
		// Choosing the goals entry while already on the goals page leaves the very same fragment
		// instance in place.
		assertSame(goals, page(home));
	}

	@Test
	public void pagesNeedingGoalsAskForThemFirst() throws Exception {
		logInAndLoad();
		final HomeActivity home = openHome();
		// Each tag is the page the dialog records as its target. The create-workout entry records
		// fragment_freewheel, not the fragment_create_workout tag seen when goals exist.
		String[][] entries = { { "Mijn workout", "fragment_workout" },
				{ "Workout van de maand", "fragment_workout_of_the_month" },
				{ "Functional zone", "fragment_functionalzone" }, { "Maak een workout", "fragment_freewheel" } };
		FragmentManager fm = home.getSupportFragmentManager();
		for (String[] entry : entries) {
			menu(home, R.id.menu_button, entry[0]);
			// Here the dialog lives in the activity's manager under the activity's tag, unlike the
			// shortcut dialog on the home fragment.
			NoProfileDialog dialog = (NoProfileDialog) fm.findFragmentByTag(HomeActivity.TAG);
			assertTrue(dialog.getDialog().isShowing());
			assertEquals(entry[1], prefs.getString("to", null));
			// The current page stays home until the dialog's button is pressed.
			assertEquals("fragment_home", page(home).getTag());
			click(dialog.getDialog().findViewById(R.id.create_profile_button));
			assertEquals("fragment_setyourgoals", page(home).getTag());
			menu(home, R.id.menu_button, "Home");
		}
	}

	@Test
	public void infoMenuOpensItsPagesTourAndFeedbackMail() throws Exception {
		logInAndLoad();
		final HomeActivity home = openHome();
		// The info pages are opened from the contact page, and their back button must return
		// there.
		menu(home, R.id.menu_button, "Contact");
		String[][] entries = { { "Over ons", "fragment_infoabout" },
				{ "Algemene voorwaarden", "fragment_infoterms" }, { "Disclaimer", "fragment_infodisclaimer" },
				{ "Copyright", "fragment_infocopyright" } };
		for (String[] entry : entries) {
			menu(home, R.id.info_right_slider_button, entry[0]);
			assertEquals(entry[1], page(home).getTag());
			assertEquals(entry[0], title(home));
			assertTrue(visibleText(page(home).getView()).length() > 0);
			// On an info page the menu button is hidden, so the back button is the way out.
			assertEquals(View.GONE, home.findViewById(R.id.menu_button).getVisibility());
			click(home.findViewById(R.id.back_button));
			assertEquals("fragment_contact", page(home).getTag());
		}

		menu(home, R.id.info_right_slider_button, "Rondleiding");
		ActivityDialogStyle tour = next(home, ActivityDialogStyle.class);
		android.support.v4.view.ViewPager pager = tour.findViewById(R.id.demo_pager);
		// The tour pager holds two pages. It is moved to the second before the close button is
		// pressed.
		assertEquals(2, pager.getAdapter().getCount());
		assertNotNull(tour.findViewById(R.id.demo_indicator));
		pager.setCurrentItem(1);
		click(tour.findViewById(R.id.demo_close_button));
		assertTrue(tour.isFinishing());

		click(home.findViewById(R.id.info_right_slider_button));
		// The feedback entry is found by its text in the sliding menu just opened by the right
		// button.
		click(find(home.getSlidingMenu(), "Feedback sturen"));
		// The chooser is started from the application, so it is read from the application's shadow
		// and the mail intent is unwrapped from EXTRA_INTENT.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Either send action is accepted, and only the first recipient is checked.
		assertTrue(Intent.ACTION_SEND.equals(mail.getAction()) || Intent.ACTION_SENDTO.equals(mail.getAction()));
		assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
