/*
 * Covers app start. On a first run SplashActivity shows a language picker and then goes to login;
 * on later runs it skips the picker. Without a network it sends the user to NoConnectionActivity,
 * which leads on to login once connectivity returns. The picker is found as the fragment the
 * splash adds under the tag "SplashActivity".
 */
package com.sysavan.basicfit.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.LoginActivity;
import com.sysavan.basicfit.activities.NoConnectionActivity;
import com.sysavan.basicfit.activities.SplashActivity;
import com.sysavan.basicfit.utils.HttpUtils;
import com.sysavan.basicfit.utils.UserLanguage;

import org.junit.Test;

/** J1 start and J2 the no-connection screen. */
public class StartTest extends AppTestCase {

	private static Dialog languagePicker(SplashActivity splash) {
		DialogFragment picker = (DialogFragment) splash.getSupportFragmentManager()
				.findFragmentByTag("SplashActivity");
		// Null when the fragment was never added, which is how the later-start test shows that the
		// picker was skipped.
		return picker == null ? null : picker.getDialog();
	}

	@Test
	public void firstStartAsksLanguageThenLogsIn() throws Exception {
		SplashActivity splash = open(SplashActivity.class);
		Dialog picker = languagePicker(splash);
		assertTrue(picker.isShowing());

		click(picker.findViewById(R.id.belgium_flemish_locale));
		click(picker.findViewById(R.id.apply_locale_selection));

		// Applying the choice marks the locale as chosen, stores tag 102 and makes the user
		// language the second entry of HttpUtils.Locales.
		assertTrue(prefs.getBoolean("isLocaleChosen", false));
		assertEquals(102, prefs.getInt("localeTag", 0));
		assertEquals(HttpUtils.Locales[1], UserLanguage.getInstance().getUserLanguage(app));
		assertTrue(splash.isFinishing());
		next(splash, LoginActivity.class);
	}

	@Test
	public void laterStartSkipsPicker() throws Exception {
		prefs.edit().putBoolean("isLocaleChosen", true).commit();
		final SplashActivity splash = open(SplashActivity.class);
		assertNull(languagePicker(splash));
		waitFor(() -> splash.isFinishing());
		next(splash, LoginActivity.class);
	}

	@Test
	public void offlineGoesToNoConnectionUntilNetworkReturns() throws Exception {
		prefs.edit().putBoolean("isLocaleChosen", true).commit();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network can be put back later.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);

		final SplashActivity splash = open(SplashActivity.class);
		waitFor(() -> splash.isFinishing());
		NoConnectionActivity noConnection = next(splash, NoConnectionActivity.class);
		View nextButton = noConnection.findViewById(R.id.no_conn_btn_next);
		// The next button stays invisible while offline.
		assertEquals(View.INVISIBLE, nextButton.getVisibility());

		click(noConnection.findViewById(R.id.no_conn_btn_settings));
		assertEquals(android.provider.Settings.ACTION_SETTINGS,
				shadowOf(noConnection).getNextStartedActivity().getAction());

		shadowOf(cm).setActiveNetworkInfo(online);
		// The connectivity broadcast is sent by hand so the screen hears of the change and shows
		// its next button.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> nextButton.getVisibility() == View.VISIBLE);
		click(nextButton);
		next(noConnection, LoginActivity.class);

		// On a fresh screen the stop button just finishes it.
		NoConnectionActivity again = open(NoConnectionActivity.class);
		click(again.findViewById(R.id.no_conn_btn_stop));
		assertTrue(again.isFinishing());
	}
}
