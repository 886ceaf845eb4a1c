package com.sysavan.basicfit.jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.utils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		server = BasicFitServer.start(0);
		HttpUtils.SERVER_URL = "http://127.0.0.1:" + server.getPort();
		app = (BasicFitApplication) RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@After
	public void stopServer() {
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
			intent = shadowOf((Application) from.getApplicationContext()).getNextStartedActivity();
		}
		assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, giving worker threads up to 15 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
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
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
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
	 * Home as a member reaches it with goals set: logged in as LoginActivity does, exercises loaded
	 * as LoadingActivity loads them, and workout plan, goals and profile stored as the profile
	 * set-up stores them.
	 */
	protected com.sysavan.basicfit.activities.HomeActivity openHomeWithGoals() {
		com.sysavan.basicfit.network.NetworkManager network = app.getNetworkManager();
		com.sysavan.basicfit.entities.LoginData login = network.memberLogin(app, MEMBER, PASSWORD);
		org.junit.Assert.assertEquals("loginconfirm", login.getResult());
		prefs.edit().putString("current_user", MEMBER).putString("current_user_password", PASSWORD)
				.putString("login_type", "login_member").commit();
		com.sysavan.basicfit.preferences.SharedPreferencesManager manager = app.getSharedPreferencesManager();
		manager.storeLoginData(login);
		org.junit.Assert.assertTrue(network.getExercises(app,
				com.sysavan.basicfit.utils.UserLanguage.getInstance().getUserLanguage(app)));

		int time = com.sysavan.basicfit.utils.WorkoutConstants.NEW_TIME_60;
		manager.storeWorkoutCalculation(new com.sysavan.basicfit.utils.WorkoutCalculationHelper()
				.calculateTrainingTime(com.sysavan.basicfit.utils.WorkoutConstants.TYPE_TRADITIONAL,
						com.sysavan.basicfit.utils.WorkoutConstants.FOCUS_SHAPE, time));
		com.sysavan.basicfit.entities.Goals goals = new com.sysavan.basicfit.entities.Goals();
		goals.setType(com.sysavan.basicfit.entities.WorkoutCalculation.WorkoutSchema.TRADITIONAL.getMoveType());
		goals.setFocus(com.sysavan.basicfit.entities.WorkoutCalculation.WorkoutFocus.SHAPE.getFocus());
		goals.setLevel(50);
		goals.setTime(time);
		goals.setCurrentKilo(80);
		goals.setGoalKilo(0);
		goals.setCurrentCM(180);
		goals.setCurrentBMI(80 / (1.8 * 1.8));
		goals.setGoalBMI(0.0);
		goals.setAge(30);
		manager.storeGoals(goals);
		manager.storeProfile(new com.sysavan.basicfit.entities.Profile(80, 180, 0, null, null, null, null, null, 30));
		prefs.edit().putBoolean("profile_setup_complete", true).commit();
		return open(com.sysavan.basicfit.activities.HomeActivity.class);
	}
}
