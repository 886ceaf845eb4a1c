/*
 * Checks the settings page: choosing and applying a language, the two social toggles with their
 * offline path, and logging out. Tests reach the page through settings(), which also asserts that
 * the header button has become the log-out button. They then check stored preferences, the test
 * server's push ids and which activity starts next.
 */
package com.sysavan.basicfit.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.LoadingActivity;
import com.sysavan.basicfit.activities.LoginActivity;
import com.sysavan.basicfit.activities.NoConnectionActivity;

import org.junit.Test;

/** J15 settings: language, social links, log out. */
public class SettingsTest extends AppTestCase {

	private View settings(HomeActivity home) {
		menu(home, R.id.menu_button, "Instellingen");
		// The header button reads log out only on this page, so the check confirms the settings
		// fragment is open.
		assertEquals("Uitloggen", ((Button) home.findViewById(R.id.header_save_button)).getText().toString());
		return page(home).getView();
	}

	@Test
	public void anotherLanguageIsStoredAndReloads() throws Exception {
		logInAndLoad();
		HomeActivity home = openHome();
		View page = settings(home);
		click(page.findViewById(R.id.spain_locale));
		click(page.findViewById(R.id.apply_locale_selection));
		// The spanish choice stores tag 106 and es_ES. Applying it finishes home and restarts
		// through LoadingActivity, whose HomeActivity must run in Spanish.
		assertEquals(106, prefs.getInt("localeTag", 0));
		assertEquals("es_ES", prefs.getString("user_language", null));
		assertTrue(home.isFinishing());

		final LoadingActivity loading = next(home, LoadingActivity.class);
		waitFor(() -> loading.isFinishing());
		HomeActivity spanish = next(loading, HomeActivity.class);
		assertEquals("es", spanish.getResources().getConfiguration().locale.getLanguage());
		assertNull(spanish.getSlidingMenu().findViewById(R.id.freewhell_frame));
	}

	@Test
	public void continueWithNoLanguagePickedChangesNothing() throws Exception {
		logInAndLoad();
		HomeActivity home = openHome();
		View page = settings(home);
		// Applying with nothing chosen stores nothing and stays on the page.
		click(page.findViewById(R.id.apply_locale_selection));
		assertFalse(prefs.contains("localeTag"));
		assertFalse(home.isFinishing());
		assertEquals("fragment_settings", page(home).getTag());
	}

	@Test
	public void socialTogglesLinkAndLogOutUnlinksAndUnregisters() throws Exception {
		logInAndLoad();
		// The push id stored at login must already be registered on the server, so the test can
		// show that logging out removes it.
		String pushId = prefs.getString("key_urban_airship_device_id", null);
		assertTrue(server.getPushIds().contains(pushId));
		HomeActivity home = openHome();
		View page = settings(home);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be put back after the offline check.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Offline, the toggle opens NoConnectionActivity and stores no link.
		click(page.findViewById(R.id.settings_login_with_facebook_toogle));
		assertEquals(NoConnectionActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(prefs.getBoolean("loged_in_facebook" + MEMBER, false));
		shadowOf(cm).setActiveNetworkInfo(online);
		// This click is not checked; the next one is the one expected to set the link flag.
		click(page.findViewById(R.id.settings_login_with_facebook_toogle));

		click(page.findViewById(R.id.settings_login_with_facebook_toogle));
		assertTrue(prefs.getBoolean("loged_in_facebook" + MEMBER, false));
		click(page.findViewById(R.id.settings_login_with_twitter_toogle));
		assertTrue(prefs.getBoolean("loged_in_twitter" + MEMBER, false));
		click(page.findViewById(R.id.settings_login_with_facebook_toogle));
		assertFalse(prefs.getBoolean("loged_in_facebook" + MEMBER, true));

		menu(home, R.id.menu_button, "Home");
		page = settings(home);
		assertFalse(((ToggleButton) page.findViewById(R.id.settings_login_with_facebook_toogle)).isChecked());
		assertTrue(((ToggleButton) page.findViewById(R.id.settings_login_with_twitter_toogle)).isChecked());

		// Logging out removes the push id from the server and clears the social link key, the
		// stored user, the login type and the login data, then finishes home and opens
		// LoginActivity.
		click(home.findViewById(R.id.header_save_button));
		waitFor(() -> !server.getPushIds().contains(pushId));
		assertFalse(prefs.contains("loged_in_twitter" + MEMBER));
		assertNull(prefs.getString("current_user", null));
		assertNull(prefs.getString("login_type", null));
		assertNull(app.getSharedPreferencesManager().readLoginData());
		assertTrue(home.isFinishing());
		assertNotNull(next(home, LoginActivity.class));
	}
}
