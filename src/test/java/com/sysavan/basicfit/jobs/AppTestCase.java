package com.sysavan.basicfit.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.database.DefaultSQLiteHelper;
import com.sysavan.basicfit.entities.Goals;
import com.sysavan.basicfit.entities.LoginData;
import com.sysavan.basicfit.entities.Profile;
import com.sysavan.basicfit.entities.WorkoutCalculation;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.tasks.RegisterUA;
import com.sysavan.basicfit.utils.HttpUtils;
import com.sysavan.basicfit.utils.WorkoutCalculationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.BasicFitServer;

/**
 * Runs the app in Robolectric against the server stand-in, started for each test on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final String MEMBER = "member@example.com";
	protected static final String PASSWORD = "secret";

	protected BasicFitServer server;
	protected BasicFitApplication app;
	protected SharedPreferences prefs;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port.
		server = BasicFitServer.start(0);
		// Set in every test, because the static value outlives a test and the port changes. The
		// value carries no trailing slash.
		HttpUtils.SERVER_URL = "http://127.0.0.1:" + server.getPort();
		app = (BasicFitApplication) RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@After
	public void stopServer() {
		// The server stops after every test, so ports and threads do not pile up.
		server.stop();
	}

	/** Starts an activity as the system would: created, started, resumed and visible. */
	protected static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Opens the activity that the given one started last; fails when it started none. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			// An activity started through the application context is recorded on the application,
			// not on the activity.
			intent = shadowOf((Application) from.getApplicationContext()).getNextStartedActivity();
		}
		assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
		// The check compares class names, so the intent must name a component.
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, giving worker threads up to 15 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Posted work runs before each check, so a condition met by it passes on the first pass. A
		// null result counts as not met.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** Clicks a view and runs what the click posted. */
	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of every shown TextView below the root, one line each. */
	public static String visibleText(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Both INVISIBLE and GONE hide the whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped. Buttons and edit fields are TextViews, so their text is
		// included, in depth-first order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * Logs the member in as LoginActivity.login_Member does (prefs, login data, push id) and loads
	 * exercises and clubs as LoadingActivity does.
	 */
	protected void logInAndLoad() throws Exception {
		NetworkManager network = app.getNetworkManager();
		LoginData data = network.memberLogin(app, MEMBER, PASSWORD);
		// commit stores these before the next step reads them.
		prefs.edit().putString("current_user", MEMBER).putString("current_user_password", PASSWORD)
				.putString("login_type", "login_member").commit();
		app.getSharedPreferencesManager().storeLoginData(data);
		// get waits for the background work only; anything it posts to the main thread runs at the
		// next idle.
		new RegisterUA(app).execute().get();
		network.getExercises(app, null);
		network.getClubs(app);
	}

	/**
	 * Stores traditional goals with the focus code (100-102), level (0/50/100) and minutes, and their
	 * plan, as the set-up wizard does.
	 */
	protected Goals storeGoals(int focus, int level, int minutes) {
		app.getSharedPreferencesManager().storeWorkoutCalculation(
				new WorkoutCalculationHelper().calculateTrainingTime(201, focus, minutes * 60));
		Goals goals = new Goals();
		goals.setType(WorkoutCalculation.WorkoutSchema.TRADITIONAL.getSchema());
		// 100 gives endurance, 101 balance, and any other code shape.
		goals.setFocus((focus == 100 ? WorkoutCalculation.WorkoutFocus.ENDURANCE
				: focus == 101 ? WorkoutCalculation.WorkoutFocus.BALANCE : WorkoutCalculation.WorkoutFocus.SHAPE).getFocus());
		goals.setLevel(level);
		goals.setTime(minutes * 60);
		goals.setCurrentKilo(80);
		goals.setGoalKilo(0);
		goals.setCurrentCM(180);
		// 80 kg at 1.8 m gives a BMI of about 24.7.
		goals.setCurrentBMI(80 / (1.8 * 1.8));
		goals.setGoalBMI(0.0);
		goals.setAge(30);
		app.getSharedPreferencesManager().storeGoals(goals);
		return goals;
	}

	/** Opens Home as LoadingActivity does, with the set-up wizard done (not shown). */
	protected HomeActivity openHome() {
		prefs.edit().putBoolean("profile_setup_complete", true).putBoolean("firstLaunch", false).commit();
		return open(HomeActivity.class);
	}

	/** The page shown in Home's container. */
	protected static Fragment page(HomeActivity home) {
		// Null while no page has been added.
		return home.getSupportFragmentManager().findFragmentById(R.id.home_activity_fragment_container);
	}

	/** Opens a Home menu with its header button and clicks the entry showing that text. */
	protected static void menu(HomeActivity home, int button, String entry) {
		click(home.findViewById(button));
		// The entry must match the shown text exactly, within the sliding menu's view tree.
		View view = find(home.getSlidingMenu(), entry);
		assertNotNull(entry, view);
		click(view);
		// Clicking an entry must close both menus.
		assertFalse(home.getSlidingMenu().isMenuShowing() || home.getSlidingMenu().isSecondaryMenuShowing());
	}

	/** The shown TextView below the root with exactly that text, or null. */
	protected static View find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals also matches styled text. The first match in depth-first order is
		// returned.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown text of the dialog opened last. */
	protected static String dialogText() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		// The latest dialog must still be showing; a dismissed one fails here.
		assertTrue(dialog.isShowing());
		return visibleText(dialog.getWindow().getDecorView());
	}

	/**
	 * Home as a member reaches it with goals set: logged in and loaded as above, plan, goals and
	 * profile stored as the profile set-up stores them.
	 */
	protected HomeActivity openHomeWithGoals() throws Exception {
		logInAndLoad();
		// Focus 102 maps to shape, at level 50, for 45 minutes.
		storeGoals(102, 50, 45);
		app.getSharedPreferencesManager().storeProfile(new Profile(80, 180, 0, null, null, null, null, null, 30));
		return openHome();
	}

	/**
	 * A member signed in as LoginActivity does it, the exercises loaded as LoadingActivity loads
	 * them, and profile and goals (traditional) stored as the set-up wizard and SetYourGoalsFragment
	 * store them, with the given focus code (100-102), level (0/50/100) and workout minutes.
	 */
	protected void signInWithGoals(int focus, int level, int minutes) throws Exception {
		logInAndLoad();
		// profile_time is in seconds, matching the time stored with the goals.
		prefs.edit().putInt("profile_age", 30).putInt("profile_length", 180).putInt("profile_weight", 80)
				.putInt("profile_focus", focus).putInt("profile_time", minutes * 60)
				.putBoolean("profile_setup_complete", true).commit();
		app.getNetworkManager().sendUserGoals(app, storeGoals(focus, level, minutes));
		app.getSharedPreferencesManager().storeProfile(new Profile(80, 180, 0, null, null, null, null, null, 30));
	}

	/** Adds an exercise to the local database as loading stores one, with pictures image_1 and image_2. */
	protected void insertExercise(String id, String title, String fitness, String move, String focus, String type,
			String image) {
		ContentValues row = new ContentValues();
		row.put("exerciseid", id);
		row.put("title", title);
		row.put("fitness", fitness);
		row.put("move", move);
		row.put("focus", focus);
		row.put("type", type);
		row.put("powercalc", "0");
		// "squat" becomes "squat_1" and "squat_2".
		row.put("image1", image + "_1");
		row.put("image2", image + "_2");
		new DefaultSQLiteHelper(app).getWritableDatabase().insert(DefaultSQLiteHelper.EXERCISES_TABLE, null, row);
	}

	/** Removes a row of a drag-sort list as a fling does, running its remove animation. */
	protected static void flingAway(DragSortListView list, int position) {
		list.removeItem(position);
		// the animation reposts itself without delay, so the clock is stepped between its frames
		for (int frame = 0; frame < 100; frame++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}
}
