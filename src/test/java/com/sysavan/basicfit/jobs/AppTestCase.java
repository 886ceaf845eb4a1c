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
	 * The member logged in as LoginActivity stores a login, exercises and clubs loaded as
	 * LoadingActivity loads them, profile set up; then Home opened as LoadingActivity opens it.
	 */
	protected com.sysavan.basicfit.activities.HomeActivity openHomeWithClubs() {
		com.sysavan.basicfit.network.NetworkManager manager = app.getNetworkManager();
		com.sysavan.basicfit.entities.LoginData login = manager.memberLogin(app, MEMBER, PASSWORD);
		org.junit.Assert.assertEquals("loginconfirm", login.getResult());
		prefs.edit().putString("current_user", MEMBER).putString("current_user_password", PASSWORD)
				.putString("login_type", "login_member").putBoolean("profile_setup_complete", true).commit();
		app.getSharedPreferencesManager().storeLoginData(login);
		org.junit.Assert.assertTrue(manager.getExercises(app, null) && manager.getClubs(app));
		return open(com.sysavan.basicfit.activities.HomeActivity.class);
	}
}
