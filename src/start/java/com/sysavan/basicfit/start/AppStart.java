/*
 * Runs the app under Robolectric the way a launch does, against a BasicFitServer on the configured
 * port. start resolves the launcher activity and hands it to show, which takes it through setup
 * and visible and then drains the main looper. follow polls the current activity for the intent it
 * started next and shows that activity the same way. report collects the activity's window plus
 * every other window whose context chain leads back to that activity. The server is stopped in
 * finally, so a failed step does not leave it running.
 */
package com.sysavan.basicfit.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.jobs.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.BasicFitServer;

/**
 * Starts the program as its host does: the server stand-in on the port of the app's server_url
 * setting, then the launcher activity from the manifest. Prints the visible text of the screen
 * and writes a screenshot to target/start-screen.png. With -Dstart.flow=login it goes on as a new
 * user would: Flemish, member login (member@example.com / secret), loading, and the home page
 * (target/start-home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The port is read from server_url so that requests the app sends to its configured
		// address reach this server; Uri.getPort gives -1 when the address names no port.
		Uri address = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url));
		BasicFitServer server = BasicFitServer.start(address.getPort());
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
			// The launcher is found by resolving the MAIN/LAUNCHER intent rather than by a fixed
			// class, and that same intent is handed to the activity.
			Activity screen = show(Class.forName(launcher.activityInfo.name), launch);
			report(screen, "start-screen");
			// Only the exact value "login" runs the flow; with the property unset there is a
			// single screenshot.
			if ("login".equals(System.getProperty("start.flow"))) {
				screen = logIn((FragmentActivity) screen);
				report(screen, "start-home");
			}
		} finally {
			server.stop();
		}
	}

	private static Activity logIn(FragmentActivity splash) throws Exception {
		// The first fragment on the splash is taken as the locale picker, and the Flemish choice
		// is clicked before apply.
		DialogFragment picker = (DialogFragment) splash.getSupportFragmentManager().getFragments().get(0);
		picker.getDialog().findViewById(R.id.belgium_flemish_locale).performClick();
		picker.getDialog().findViewById(R.id.apply_locale_selection).performClick();
		FragmentActivity login = (FragmentActivity) follow(splash);
		// Every fragment on the login screen is cast to a dialog and closed, and idle runs those
		// dismissals before the fields are filled.
		for (Fragment notice : login.getSupportFragmentManager().getFragments()) {
			((DialogFragment) notice).getDialog().findViewById(R.id.new_app_close_button).performClick();
		}
		idle();
		((EditText) login.findViewById(R.id.login_email)).setText("member@example.com");
		((EditText) login.findViewById(R.id.login_password)).setText("secret");
		login.findViewById(R.id.login_btn).performClick();
		// Login starts the loading activity, and loading in turn starts the home page, so follow
		// is called twice.
		Activity loading = follow(login);
		return follow(loading);
	}

	/** Waits (at most 30 s) until the activity has started the next one, then shows that one. */
	private static Activity follow(Activity from) throws Exception {
		// The deadline uses wall-clock time; each turn drains the main looper so results posted
		// from other threads get handled, then sleeps 50 ms before it checks again.
		long end = System.currentTimeMillis() + 30000;
		Intent next;
		while ((next = shadowOf(from).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("nothing started after " + from.getClass().getSimpleName());
			}
			idle();
			Thread.sleep(50);
		}
		return show(Class.forName(next.getComponent().getClassName()), next);
	}

	@SuppressWarnings("unchecked")
	private static Activity show(Class<?> type, Intent intent) {
		// The class is only known from a name at runtime, hence the unchecked cast.
		Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().visible().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean ownedBy(View window, Activity activity) {
		Context context = window.getContext();
		// Walks down the ContextWrapper chain, because a dialog's window context can wrap the
		// activity instead of being it; the walk ends at the first context that is no wrapper.
		while (context instanceof ContextWrapper) {
			if (context == activity) {
				return true;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return false;
	}

	/** Prints the text of every window (the activity, then its dialogs) and draws them into one picture. */
	private static void report(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The picture takes the decor's size, and Bitmap.createBitmap throws when either side is
		// 0, so the activity must already be laid out.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		List<View> shown = new ArrayList<View>();
		shown.add(decor);
		for (String root : windows.getViewRootNames()) {
			// The decor itself is skipped here because it was added first, and windows of other
			// activities are left out.
			if (windows.getRootView(root) != decor && ownedBy(windows.getRootView(root), activity)) {
				shown.add(windows.getRootView(root));
			}
		}
		for (View window : shown) {
			// Hidden windows and windows that were never laid out add neither text nor pixels.
			if (window.getVisibility() != View.VISIBLE || window.getWidth() == 0) {
				continue;
			}
			System.out.print(AppTestCase.visibleText(window));
			canvas.save();
			if (window != decor) {
				// Each dialog first dims what is already drawn (alpha 140 of 255) and is then
				// centred; for example, a 900 px wide dialog on a 1080 px picture is shifted 90
				// px. save and restore undo the shift before the next window.
				canvas.drawColor(Color.argb(140, 0, 0, 0));
				canvas.translate((picture.getWidth() - window.getWidth()) / 2f, (picture.getHeight() - window.getHeight()) / 2f);
			}
			window.draw(canvas);
			canvas.restore();
		}
		// The path is relative to the working directory, and FileOutputStream throws
		// FileNotFoundException if target does not exist.
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getPath());
	}
}
