/*
 * Robolectric tests of the login screen's flows: free and member login, their error messages, and
 * automatic login on the next start. They also cover the terms dialogs, including after a
 * rotation, password restore and the register web page. Dialogs are found as fragments tagged with
 * the showing activity's simple class name, and their message and dismiss button share ids across
 * dialog types. Success is judged by the login screen finishing, the login type and current user
 * stored in preferences, and the loading screen started next.
 */
package com.sysavan.basicfit.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.LoadingActivity;
import com.sysavan.basicfit.activities.LoginActivity;
import com.sysavan.basicfit.activities.RestorePasswordActivity;
import com.sysavan.basicfit.activities.SplashActivity;
import com.sysavan.basicfit.activities.WebActivity;
import com.sysavan.basicfit.dialogs.AcceptTermsAndConditionsDialog;
import com.sysavan.basicfit.dialogs.ConfirmationDialog;
import com.sysavan.basicfit.dialogs.LoginDialog;
import com.sysavan.basicfit.dialogs.NewAppDialog2;
import com.sysavan.basicfit.dialogs.TermsAndConditionsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J3 free login, J4 member login and auto-login, J5 terms, J6 restore password, J7 register and the new-app notice. */
public class LoginTest extends AppTestCase {

	/** The dialog fragment shown last under the screen's tag, checked for its type. */
	private static Dialog dialog(FragmentActivity screen, Class<? extends DialogFragment> type) {
		// Only the fragment currently under that tag is seen. The exact class comparison rejects
		// any other dialog type, subclasses included.
		DialogFragment shown = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(
				screen.getClass().getSimpleName());
		assertNotNull("no dialog on " + screen.getClass().getSimpleName(), shown);
		assertEquals(type, shown.getClass());
		return shown.getDialog();
	}

	/** The login form with the new-app notice closed by its button. */
	private static LoginActivity loginForm() {
		LoginActivity login = open(LoginActivity.class);
		// Every test starting from loginForm expects the new-app notice on open. Closing it must
		// also remove its fragment from the manager.
		Dialog notice = dialog(login, NewAppDialog2.class);
		assertTrue(notice.isShowing());
		click(notice.findViewById(R.id.new_app_close_button));
		assertFalse(notice.isShowing());
		assertNull(login.getSupportFragmentManager().findFragmentByTag(LoginActivity.TAG));
		return login;
	}

	private static void type(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.login_email)).setText(email);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
	}

	/** Waits for the login's message and closes it. */
	private String loginMessage(final LoginActivity login) throws Exception {
		// The message appears only after the login attempt is handled, so its fragment is awaited
		// before reading.
		waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(LoginActivity.TAG) != null);
		Dialog shown = dialog(login, LoginDialog.class);
		// The login message reuses the restore-password layout ids for its text and dismiss
		// button.
		String text = ((TextView) shown.findViewById(R.id.restore_password_confirmation_message)).getText().toString();
		click(shown.findViewById(R.id.restore_password_dismissButton));
		assertNull(login.getSupportFragmentManager().findFragmentByTag(LoginActivity.TAG));
		return text;
	}

	@Test
	public void freeLoginRegistersPushAndLoads() throws Exception {
		final LoginActivity login = loginForm();
		click(login.findViewById(R.id.free_login_btn));
		waitFor(() -> login.isFinishing());

		assertEquals("login_free", prefs.getString("login_type", null));
		assertEquals("user_free", prefs.getString("current_user", null));
		// Push registration completes later. The device ID must be stored and also be among the
		// IDs the test server received.
		waitFor(() -> prefs.getString("key_urban_airship_device_id", null) != null
				&& server.getPushIds().contains(prefs.getString("key_urban_airship_device_id", null)));
		next(login, LoadingActivity.class);
	}

	@Test
	public void memberLoginErrors() throws Exception {
		LoginActivity login = loginForm();
		type(login, "", PASSWORD);
		click(login.findViewById(R.id.login_btn));
		// An empty email and an empty password give the same empty-field message.
		assertEquals(app.getString(R.string.login_error_login_empty), loginMessage(login));
		type(login, MEMBER, "");
		click(login.findViewById(R.id.login_btn));
		assertEquals(app.getString(R.string.login_error_login_empty), loginMessage(login));

		type(login, MEMBER, "wrong");
		click(login.findViewById(R.id.login_btn));
		// A wrong password gets the failed message.
		assertEquals(app.getString(R.string.login_error_login_failed), loginMessage(login));

		type(login, "disabled@example.com", PASSWORD);
		click(login.findViewById(R.id.login_btn));
		// This address is refused as disabled even with the right password.
		assertEquals(app.getString(R.string.login_error_login_disabled), loginMessage(login));

		// After all four errors the screen stays open and no login type has been stored.
		assertFalse(login.isFinishing());
		assertNull(prefs.getString("login_type", null));
	}

	@Test
	public void memberLoginThenAutoLoginOnNextStart() throws Exception {
		// With the language already chosen, the second splash start below finishes by itself
		// instead of showing the picker.
		prefs.edit().putBoolean("isLocaleChosen", true).commit();
		final LoginActivity login = loginForm();
		type(login, MEMBER, PASSWORD);
		click(login.findViewById(R.id.login_btn));
		waitFor(() -> login.isFinishing());
		assertEquals(MEMBER, prefs.getString("current_user", null));
		assertEquals("login_member", prefs.getString("login_type", null));
		next(login, LoadingActivity.class);

		final SplashActivity splash = open(SplashActivity.class);
		waitFor(() -> splash.isFinishing());
		final LoginActivity again = next(splash, LoginActivity.class);
		// The second login screen has no login button, and it finishes by itself and starts
		// loading.
		assertNull(again.findViewById(R.id.login_btn));
		waitFor(() -> again.isFinishing());
		next(again, LoadingActivity.class);
	}

	@Test
	public void termsPerLanguageAndAcceptBeforeLogin() throws Exception {
		// With this stored localeTag, the terms text is expected to open with "Conditions
		// générales".
		prefs.edit().putInt("localeTag", 103).commit();
		final LoginActivity login = loginForm();
		click(login.findViewById(R.id.accept_terms_text));
		Dialog terms = dialog(login, TermsAndConditionsDialog.class);
		assertTrue(((TextView) terms.findViewById(R.id.terms_full_text)).getText().toString()
				.startsWith("Conditions générales"));
		// Accepting terms already accepted keeps them accepted.
		click(terms.findViewById(R.id.restore_password_dismissButton));
		// The flag is read straight from the activity's field, and the checkbox background must
		// match it.
		assertTrue(login.acceptTerms);
		assertEquals(R.drawable.btn_checked,
				shadowOf(login.findViewById(R.id.accept_terms_button).getBackground()).getCreatedFromResId());

		click(login.findViewById(R.id.accept_terms_button));
		// Tapping the checkbox clears acceptance, so the login below must ask first.
		assertFalse(login.acceptTerms);
		type(login, MEMBER, PASSWORD);
		click(login.findViewById(R.id.login_btn));
		Dialog accept = dialog(login, AcceptTermsAndConditionsDialog.class);
		assertFalse(login.isFinishing());
		// Accepting in that dialog sets the flag and carries on with the login without another
		// click.
		click(accept.findViewById(R.id.restore_password_dismissButton));
		assertTrue(login.acceptTerms);
		waitFor(() -> login.isFinishing());
		assertEquals("login_member", prefs.getString("login_type", null));
		next(login, LoadingActivity.class);
	}

	/** J5: the accept-before-login dialog, recreated by a rotation, still opens the terms. */
	@Test
	public void acceptDialogAfterARotationOpensTheTerms() throws Exception {
		// A controller is used so the activity can be recreated the way a rotation would.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		click(dialog(login, NewAppDialog2.class).findViewById(R.id.new_app_close_button));
		click(login.findViewById(R.id.accept_terms_button));
		type(login, MEMBER, PASSWORD);
		click(login.findViewById(R.id.login_btn));
		dialog(login, AcceptTermsAndConditionsDialog.class);
		controller.recreate();
		login = controller.get();
		DialogFragment accept = null;
		// After recreation the dialog is found by type among all fragments, and the loop keeps the
		// last match.
		for (android.support.v4.app.Fragment f : login.getSupportFragmentManager().getFragments()) {
			accept = f instanceof AcceptTermsAndConditionsDialog ? (DialogFragment) f : accept;
		}
		// Its link must open the full terms dialog on the new activity instance.
		click(accept.getDialog().findViewById(R.id.terms_clickto_accept_first));
		dialog(login, TermsAndConditionsDialog.class);
	}

	@Test
	public void restorePassword() throws Exception {
		LoginActivity login = loginForm();
		click(login.findViewById(R.id.forgot_password));
		final RestorePasswordActivity restore = next(login, RestorePasswordActivity.class);
		EditText email = (EditText) restore.findViewById(R.id.restore_pass_user_email);
		EditText number = (EditText) restore.findViewById(R.id.restore_pass_membership_number);

		// An invalid address is refused at once, without asking the server.
		email.setText("member.example.com");
		number.setText("12345");
		click(restore.findViewById(R.id.restore_pass_send_btn));
		assertEquals(app.getString(R.string.recover_failed), dismissRestoreDialog(restore, LoginDialog.class));

		email.setText(MEMBER);
		// A wrong membership number gets the same failure message, but only after the server
		// answers, hence the wait.
		number.setText("99999");
		click(restore.findViewById(R.id.restore_pass_send_btn));
		waitFor(() -> restore.getSupportFragmentManager().findFragmentByTag(RestorePasswordActivity.TAG) != null);
		assertEquals(app.getString(R.string.recover_failed), dismissRestoreDialog(restore, LoginDialog.class));

		number.setText("12345");
		click(restore.findViewById(R.id.restore_pass_send_btn));
		waitFor(() -> restore.getSupportFragmentManager().findFragmentByTag(RestorePasswordActivity.TAG) != null);
		// Success shows a confirmation whose text ends with a space and the email address.
		assertTrue(dismissRestoreDialog(restore, ConfirmationDialog.class).endsWith(" " + MEMBER));
	}

	/**
	 * Reads and dismisses the restore screen's dialog, like loginMessage does for login. It does
	 * not wait, so callers wait first whenever the server is involved.
	 */
	private static String dismissRestoreDialog(RestorePasswordActivity restore, Class<? extends DialogFragment> type) {
		Dialog shown = dialog(restore, type);
		String text = ((TextView) shown.findViewById(R.id.restore_password_confirmation_message)).getText().toString();
		click(shown.findViewById(R.id.restore_password_dismissButton));
		assertNull(restore.getSupportFragmentManager().findFragmentByTag(RestorePasswordActivity.TAG));
		return text;
	}

	@Test
	public void registerOpensWebPage() throws Exception {
		LoginActivity login = loginForm();
		click(login.findViewById(R.id.word_lid_btn));
		WebActivity web = next(login, WebActivity.class);
		// The register button opens a web screen whose web view loads the register URL string
		// resource.
		assertEquals(app.getString(R.string.url_register_user),
				shadowOf((WebView) web.findViewById(R.id.web_activity_webview)).getLastLoadedUrl());
	}
}
