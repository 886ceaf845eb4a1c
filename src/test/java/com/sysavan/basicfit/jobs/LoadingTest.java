/*
 * Drives the first-run path end to end: language choice on the splash dialog, member login, the
 * loading screen filling the content provider, and the services it starts. Robolectric does not
 * run started services by itself, so the test takes each started-service intent and builds and
 * starts that service. Downloaded images are compared byte for byte with the stub server's files.
 * Keep-alive calls are counted on the test server as the main looper's clock is advanced.
 */
package com.sysavan.basicfit.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.LoadingActivity;
import com.sysavan.basicfit.activities.LoginActivity;
import com.sysavan.basicfit.activities.SplashActivity;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.sysavan.basicfit.services.ImageDownloadService;
import com.sysavan.basicfit.services.KeepAliveService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** J8 loading after a new user's first start and login: the database and the exercise images filled, then Home, kept alive. */
public class LoadingTest extends AppTestCase {

	/** The values of one column of a table, read through the content provider. */
	private Set<String> column(Uri table, String name) {
		// A LinkedHashSet keeps the cursor's row order and drops repeats, so sizes below count
		// distinct values.
		Set<String> values = new LinkedHashSet<String>();
		Cursor c = app.getContentResolver().query(table, new String[] { name }, null, null, null);
		while (c.moveToNext()) {
			values.add(c.getString(0));
		}
		c.close();
		return values;
	}

	/**
	 * True only when a exists as a regular file and its bytes equal b's. A file not yet written
	 * yields false, so the wait below keeps polling until each download lands.
	 */
	private static boolean sameFile(File a, File b) throws Exception {
		return a.isFile() && Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
	}

	@Test
	public void loginLoadsDataAndImagesThenHomeKeepsSessionAlive() throws Exception {
		SplashActivity splash = open(SplashActivity.class);
		// The locale picker is a dialog fragment tagged "SplashActivity"; choosing Dutch and
		// applying it leads on to login.
		Dialog picker = ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("SplashActivity")).getDialog();
		click(picker.findViewById(R.id.dutch_locale));
		click(picker.findViewById(R.id.apply_locale_selection));
		final LoginActivity login = next(splash, LoginActivity.class);
		((EditText) login.findViewById(R.id.login_email)).setText(MEMBER);
		((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
		click(login.findViewById(R.id.login_btn));
		waitFor(() -> login.isFinishing());

		final LoadingActivity loading = next(login, LoadingActivity.class);
		// Loading finishes only after its data fetches, so the tables are read only once this wait
		// is over.
		waitFor(() -> loading.isFinishing());

		Set<String> exercises = column(BFHCContentProvider.CONTENT_URI_EXERCISES, "exerciseid");
		// 14 distinct exercise IDs, among them the four listed below.
		assertEquals(14, exercises.size());
		assertTrue(exercises.containsAll(Arrays.asList("101", "108", "201", "206")));
		assertEquals(new LinkedHashSet<String>(Arrays.asList("Amsterdam Centrum", "Utrecht Centraal", "Rotterdam Zuidplein")),
				column(BFHCContentProvider.CONTENT_URI_CLUBS, "club_name"));
		assertEquals(new LinkedHashSet<String>(Arrays.asList("Welkom", "Nieuwe lessen", "Onderhoud")),
				column(BFHCContentProvider.CONTENT_URI_MESSAGES, "subject"));

		// The image download runs as the system would run the service the loading screen started.
		Intent images = shadowOf(app).getNextStartedService();
		assertEquals(ImageDownloadService.class.getName(), images.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and a start ID of 1.
		Robolectric.buildService(ImageDownloadService.class, images).create().startCommand(0, 1);
		final Set<String> names = new LinkedHashSet<String>(column(BFHCContentProvider.CONTENT_URI_EXERCISES, "image1"));
		names.addAll(column(BFHCContentProvider.CONTENT_URI_EXERCISES, "image2"));
		// The two image columns together give 28 distinct names, each expected as a downloaded
		// file.
		assertEquals(28, names.size());
		waitFor(() -> {
			for (String name : names) {
				// Each image is saved in the app's files directory as the name plus .jpeg and must
				// match the stub's file of the same name.
				if (!sameFile(new File(app.getFilesDir(), name + ".jpeg"), new File("stubs/server/images", name + ".jpeg"))) {
					return false;
				}
			}
			return true;
		});

		HomeActivity home = next(loading, HomeActivity.class);
		Intent keepAlive = shadowOf(app).getNextStartedService();
		assertEquals(KeepAliveService.class.getName(), keepAlive.getComponent().getClassName());
		Robolectric.buildService(KeepAliveService.class, keepAlive).create().startCommand(0, 1);
		// The server counts a keep-alive only when it comes with the login's session cookie.
		assertEquals(0, server.keepAliveCount());
		// Each 13-minute advance of the main looper must produce one more keep-alive, taking the
		// count from 0 to 1 and then 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(13));
		waitFor(() -> server.keepAliveCount() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(13));
		waitFor(() -> server.keepAliveCount() == 2);
		// Home is still open after the session has been kept alive twice.
		assertFalse(home.isFinishing());
	}
}
