/*
 * Runs the app's sign-in screen. At launch it either replays the stored login type (free, member
 * or Facebook) behind a splash layout, or builds the login form whose buttons start the same
 * requests. Each request runs the NetworkManager call on a new Thread and passes the LoginData to
 * login_Free, login_Member or login_Facebook. On "loginconfirm" these write the user and login
 * type to default SharedPreferences, store the data, run RegisterUA and open LoadingActivity.
 * Failures go through showAlert, or wait for onResume if the activity state has been saved; a
 * request starts only while acceptTerms or the stored accepted_terms flag is true.
 */
package com.sysavan.basicfit.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.dialogs.AcceptTermsAndConditionsDialog;
import com.sysavan.basicfit.dialogs.LoginDialog;
import com.sysavan.basicfit.dialogs.NewAppDialog2;
import com.sysavan.basicfit.dialogs.TermsAndConditionsDialog;
import com.sysavan.basicfit.entities.LoginData;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.social.SocialSingleton;
import com.sysavan.basicfit.tasks.RegisterUA;
import com.sysavan.basicfit.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

import java.util.Calendar;

import my.custom.classes.SocialMediaUsedProviders;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.util.BirthDate;

/**
 * Activity that either auto-logs in from saved preferences or shows the login form, then hands off
 * to LoadingActivity on success.
 */
public class LoginActivity extends FragmentActivity {

    /**
     * Used as the fragment tag for every dialog this activity shows.
     */
    public final static String TAG = LoginActivity.class.getSimpleName();

    /**
     * These stay null when onCreate takes the auto-login branch, because only the form branch
     * looks them up.
     */
    public Button freeLoginButton, memberLoginButton, acceptTermsButton;
    private TextView memberTitle, acceptTermsText, restorePassword;
    private EditText userEmail, userPassword;
    private Button wordLidButton;
    /**
     * prefs and editor both point at the default SharedPreferences and are set in onCreate before
     * any login path can use them.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Activity activity = this;
    private Context context = this;
    /**
     * Text for the next LoginDialog; when an alert is deferred to onResume without calling
     * showAlert, the dialog shows whatever this field last held, starting with this initial value.
     */
    private String messageForAlert = "Default Error Message";
    /**
     * Set true in onSaveInstanceState and false again in onResume; while true, alerts are not
     * shown directly but flagged through scheduleForOnResume.
     */
    private boolean inBackgroung = false;
    private boolean scheduleForOnResume = false;

    /**
     * Only assigned in the Facebook branch of performAutoLogin; ResponseListener reads the social
     * adapter through it.
     */
    private SocialSingleton ss;

    private Dialog progressDialog;

    /**
     * Starts true, so the terms gate in the button handlers and in performAutoLogin passes until
     * the user clicks the checkbox button to turn it off.
     */
    public boolean acceptTerms = true;

    /**
     * Starts the analytics sessions (Flurry, Google Analytics, Urban Airship).
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        EasyTracker.getInstance(this).activityStart(this);
        try {
            UAirship.shared().getAnalytics().activityStarted(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the analytics sessions (Flurry, Google Analytics, Urban Airship).
     */
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        EasyTracker.getInstance(this).activityStop(this);
        try {
            UAirship.shared().getAnalytics().activityStopped(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prefs and editor must be set before performAutoLogin, since every login callback writes
        // through editor.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();

        // A stored login_type means a previous login succeeded ("login_free", "login_member" or
        // "login_facebook" are written by the callbacks), so the form is skipped.
        String login_type = prefs.getString("login_type", null);
        if (login_type != null) {

            // Starts the background login before the splash layout is set; the result later
            // replaces this activity with LoadingActivity or shows an alert over the splash.
            performAutoLogin(login_type);
            setContentView(R.layout.splash_activity);

        } else {
            setContentView(R.layout.login_activity_new);

            userEmail = (EditText) findViewById(R.id.login_email);
            userPassword = (EditText) findViewById(R.id.login_password);
            // Keeps the default font on the password field, and the transformation method masks
            // the typed characters.
            userPassword.setTypeface(Typeface.DEFAULT);
            userPassword.setTransformationMethod(new PasswordTransformationMethod());
            freeLoginButton = (Button) findViewById(R.id.free_login_btn);
            memberLoginButton = (Button) findViewById(R.id.login_btn);
            memberTitle = (TextView) findViewById(R.id.member_textview);
            restorePassword = (TextView) findViewById(R.id.forgot_password);
            acceptTermsText = (TextView) findViewById(R.id.accept_terms_text);
            acceptTermsButton = (Button) findViewById(R.id.accept_terms_button);
            wordLidButton = (Button) findViewById(R.id.word_lid_btn);

            // The NewAppDialog2 popup is shown every time the form branch runs, before the fonts
            // and listeners are set up.
            displayPopUp();

            setCustomTypeFace();

            acceptTermsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TermsAndConditionsDialog gets a direct reference to this activity, through
                    // its public activity field.
                    TermsAndConditionsDialog terms = new TermsAndConditionsDialog();
                    terms.activity = LoginActivity.this;
                    terms.setCancelable(false);
                    terms.show(getSupportFragmentManager(), TAG);
                }
            });

            acceptTermsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag and swaps the checkbox image to match; the stored
                    // accepted_terms preference is not changed here.
                    acceptTerms = !acceptTerms;
                    if (acceptTerms)
                        acceptTermsButton.setBackgroundDrawable(activity.getResources().getDrawable(
                                R.drawable.btn_checked));
                    else
                        acceptTermsButton.setBackgroundDrawable(activity.getResources().getDrawable(
                                R.drawable.btn_unchecked));
                }
            });

            // Shows the checked image when acceptance was stored earlier, so the image matches the
            // gate, which also accepts the stored flag.
            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("accepted_terms",
                    false))
                acceptTermsButton.setBackgroundDrawable(activity.getResources().getDrawable(
                        R.drawable.btn_checked));


            wordLidButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the registration page inside WebActivity, passing the URL from
                    // resources as the "url" extra.
                    Intent registerNewUserIntent = new Intent(getApplicationContext(), WebActivity.class);
                    registerNewUserIntent.putExtra("url", getString(R.string.url_register_user));
                    startActivity(registerNewUserIntent);
                }
            });


            restorePassword.getPaint().setSubpixelText(true);

            restorePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent restoreActivityIntent = new Intent(getApplicationContext(),
                            RestorePasswordActivity.class);
                    startActivity(restoreActivityIntent);
                }
            });


            // Log in as free member
            freeLoginButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The network check comes first; without a connection the terms gate is never
                    // evaluated.
                    if (Utils.isNetworkAvailable(getApplicationContext())) {

                        // Either the in-memory checkbox state or a previously stored acceptance
                        // lets the login go ahead.
                        if (acceptTerms
                                || PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
                                "accepted_terms", false)) {


                            // The network call runs on a plain Thread to keep it off the UI
                            // thread; login_Free then runs on that same worker thread.
                            new Thread(new Runnable() {
                                public void run() {

                                    NetworkManager manager = getNetworkManager();
                                    LoginData data = manager.freeLogin(activity);
                                    login_Free(data);

                                }
                            }).start();
                        } else {
                            // Option 0 marks the terms dialog as coming from the free login button
                            // (1 is member, 2 is Facebook auto-login).
                            AcceptTermsAndConditionsDialog terms = new AcceptTermsAndConditionsDialog();
                            terms.activity = LoginActivity.this;

                            Bundle bun = new Bundle();
                            bun.putInt("option", 0);
                            terms.setArguments(bun);
                            terms.setCancelable(false);
                            terms.show(getSupportFragmentManager(), TAG);
                        }
                    } else {
                        // if there is no connection redirect to activity with message.
                        Intent intent = new Intent(getApplicationContext(), NoConnectionActivity.class);
                        startActivity(intent);
                        // The free path finishes this activity after opening NoConnectionActivity,
                        // while the member path at the same point leaves it on the back stack.
                        finish();
                    }
                }
            });

            // Login as member
            memberLoginButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (Utils.isNetworkAvailable(getApplicationContext())) {

                        if (acceptTerms
                                || PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
                                "accepted_terms", false)) {

                            // The email part is true only when the field is empty and
                            // Utils.isEmailCorrect also rejects it; any non-empty email, together
                            // with a non-empty password, goes on to the server.
                            if ((userEmail.getText().length() == 0 && !Utils
                                    .isEmailCorrect(userEmail.getText().toString()))
                                    || userPassword.getText().length() == 0) {
                                // Alerts cannot be shown after onSaveInstanceState, so the
                                // pending-alert flag is set and onResume shows the dialog instead.
                                if (!inBackgroung)
                                    showAlert(getResources().getString(R.string.login_error_login_empty));
                                else
                                    scheduleForOnResume = true;
                            } else {


                                new Thread(new Runnable() {
                                    public void run() {

                                        NetworkManager manager = getNetworkManager();
                                        // The field text is read again on the worker thread, both
                                        // for the request and for login_Member, so the request and
                                        // the stored credentials use the same text.
                                        LoginData data = manager.memberLogin(activity, userEmail.getText().toString(),
                                                userPassword.getText().toString());
                                        login_Member(data, userEmail.getText().toString(), userPassword.getText()
                                                .toString());

                                    }
                                }).start();
                            }
                        } else {
                            AcceptTermsAndConditionsDialog terms = new AcceptTermsAndConditionsDialog();
                            terms.activity = LoginActivity.this;

                            Bundle bun = new Bundle();
                            bun.putInt("option", 1);
                            terms.setArguments(bun);
                            terms.setCancelable(false);
                            terms.show(getSupportFragmentManager(), TAG);
                        }
                    } else {
                        // if there is no connection redirect to activity with message.
                        Intent intent = new Intent(getApplicationContext(), NoConnectionActivity.class);
                        // Unlike the free button, this does not call finish, so the login screen
                        // remains under NoConnectionActivity.
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Shows the non-cancelable NewAppDialog2 on top of the login form.
     */
    private void displayPopUp() {
        NewAppDialog2 terms = new NewAppDialog2();
        terms.setCancelable(false);
        terms.show(getSupportFragmentManager(), TAG);

    }

    /**
     * Handles a free-login response on the worker thread that made the request; the result string
     * picks the outcome, and a null data or unknown result falls through to the generic error.
     */
    private void login_Free(LoginData data) {
        if (data != null && "loginconfirm".equals(data.getResult())) {

            // The progress dialog is only dismissed on success here; dismissDialog does nothing
            // when no dialog is showing.
            dismissDialog();

            // store user data
            editor.remove("current_user").commit();
            // Each put is committed right away, so the values are already on disk before
            // LoadingActivity starts; "user_free" is the fixed user name for free logins.
            editor.putString("current_user", "user_free").commit();
            // Storing the login type is what makes onCreate take the auto-login branch on the next
            // launch.
            editor.putString("login_type", "login_free").commit();
            getSharedPreferencesManager().storeLoginData(data);
            new RegisterUA(context).execute();

            Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
            startActivity(intent);
            // finish removes the login screen so Back from LoadingActivity does not return here.
            finish();


        } else if (data != null && "loginfailed".equals(data.getResult())) {
            if (!inBackgroung)
                showAlert(getResources().getString(R.string.login_error_login_failed));
            else
                scheduleForOnResume = true;
        } else if (data != null && "logindisabled".equals(data.getResult())) {
            if (!inBackgroung)
                showAlert(getResources().getString(R.string.login_error_login_disabled));
            else
                scheduleForOnResume = true;
        } else {
            if (!inBackgroung)
                showAlert(getResources().getString(R.string.login_error_login));
            else
                scheduleForOnResume = true;
        }
    }

    /**
     * Handles a member-login response; on success it saves the email and password so
     * performAutoLogin can replay them, and every outcome dismisses the progress dialog.
     */
    private void login_Member(LoginData data, final String email, final String password) {
        if (data != null && "loginconfirm".equals(data.getResult())) {

            // save user info
            editor.remove("current_user").commit();
            editor.putString("current_user", email).commit();
            // The saved password is read back by performAutoLogin under the same key, so the two
            // key names must stay in sync.
            editor.putString("current_user_password", password).commit();
            // save user login type
            editor.putString("login_type", "login_member").commit();

            dismissDialog();

            getSharedPreferencesManager().storeLoginData(data);
            new RegisterUA(context).execute();

            Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
            startActivity(intent);
            finish();

        } else if (data != null && "loginfailed".equals(data.getResult())) {
            dismissDialog();
            if (!inBackgroung)
                showAlert(getResources().getString(R.string.login_error_login_failed));
            else
                scheduleForOnResume = true;
        } else if (data != null && "logindisabled".equals(data.getResult())) {
            dismissDialog();
            if (!inBackgroung)
                showAlert(getResources().getString(R.string.login_error_login_disabled));
            else
                scheduleForOnResume = true;
        } else {
            dismissDialog();
            if (!inBackgroung)
                showAlert(getResources().getString(R.string.login_error_login));
            else
                scheduleForOnResume = true;
        }
    }

    /**
     * Handles a Facebook login response with the email and access token obtained in
     * ResponseListener.onComplete.
     */
    private void login_Facebook(LoginData data, final String email, final String token) {
        if (data != null && "loginconfirm".equals(data.getResult())) {

            editor.remove("current_user").commit();
            editor.putString("current_user", email).commit();
            editor.putString("FB_TOKEN", token).commit();
            editor.putBoolean("loged_in_facebook" + prefs.getString("current_user", ""), true).commit();
            editor.putString("login_type", "login_facebook").commit();

            getSharedPreferencesManager().storeLoginData(data);
            new RegisterUA(context).execute();


            Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
            // The progress dialog is dismissed before the next screen starts.
            dismissDialog();
            startActivity(intent);
            finish();


        } else if (data != null && "loginfailed".equals(data.getResult())) {
            dismissDialog();
            if (!inBackgroung)
                showAlert(getResources().getString(R.string.login_error_login_failed_fb));
            else
                scheduleForOnResume = true;

        } else if (data != null && "logindisabled".equals(data.getResult())) {
            dismissDialog();
            if (!inBackgroung)
                showAlert(getResources().getString(R.string.login_error_login_disabled));
            else
                scheduleForOnResume = true;
        } else {
            dismissDialog();
            if (!inBackgroung)
                showAlert(getResources().getString(R.string.login_error_login));
            else
                scheduleForOnResume = true;
        }
    }

    /**
     * Stores the text for showConfirmationDialog and posts the dialog to the UI thread, because
     * the login callbacks call this from worker threads.
     */
    private void showAlert(String text) {
        messageForAlert = text;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showConfirmationDialog();
            }
        });

    }

    /**
     * Builds a non-cancelable LoginDialog with the text in its "text" argument; any exception from
     * showing the fragment is printed and the alert is dropped.
     */
    private void showConfirmationDialog() {

        try {
            Bundle b = new Bundle();
            b.putString("text", messageForAlert);
            LoginDialog dialog = new LoginDialog();
            dialog.setArguments(b);
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows an alert that was deferred while the activity state was saved, and clears the flag
        // so it appears only once.
        if (scheduleForOnResume) {
            scheduleForOnResume = false;
            showConfirmationDialog();
        }

        // Cleared after the deferred dialog, which goes through the fragment manager directly and
        // does not check this flag.
        inBackgroung = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Set before calling super, so any callback that runs after this point defers its alert.
        inBackgroung = true;
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads each font from assets on every call; a missing asset file makes
     * Typeface.createFromAsset throw, and nothing here catches it.
     */
    private void setCustomTypeFace() {
        freeLoginButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Black.otf"));

        memberLoginButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Black.otf"));

        memberTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/"
                + "frutiger_lt_std_extra_black_condensed.ttf"));
        acceptTermsText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/"
                + "frutiger_lt_std_bold_condensed.ttf"));
        acceptTermsText.getPaint().setSubpixelText(true);
        restorePassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/"
                + "frutiger_lt_std_bold_condensed.ttf"));

        memberTitle.getPaint().setAntiAlias(true);
        memberTitle.getPaint().setSubpixelText(true);
        acceptTermsText.getPaint().setAntiAlias(true);
        acceptTermsText.getPaint().setSubpixelText(true);
        restorePassword.getPaint().setAntiAlias(true);
        restorePassword.getPaint().setSubpixelText(true);
    }

    // Dialog listeners
    private final class ResponseListener implements DialogListener {

        /**
         * Called once the Facebook authorization completes; it reads the profile, stores it in
         * preferences and, if both token and email were read, starts the server login.
         */
        @Override
        public void onComplete(Bundle bundle) {
            try {

                // Records the provider id of the current social provider in
                // SocialMediaUsedProviders before the profile is read.
                SocialMediaUsedProviders.getInstance()
                        .addProvider(ss.getSocialAdapter().getCurrentProvider().getProviderId());

                String fbToken = null;
                String fbMail = null;

                try {
                    // Token and email are read first, so a later failure on another profile field
                    // still leaves them set and the login at the end can proceed.
                    fbToken = ss.getSocialAdapter().getCurrentProvider().getAccessGrant().getKey();
                    fbMail = ss.getSocialAdapter().getUserProfile().getEmail();
                    String fbFirstName = ss.getSocialAdapter().getUserProfile().getFirstName();
                    String fbLastName = ss.getSocialAdapter().getUserProfile().getLastName();
                    BirthDate dob = ss.getSocialAdapter().getUserProfile().getDob();
                    // Starts as the birth year and is turned into an age at the subtraction below.
                    int fbAge = ss.getSocialAdapter().getUserProfile().getDob().getYear();
                    String fbGender = ss.getSocialAdapter().getUserProfile().getGender();
                    String fbImage = ss.getSocialAdapter().getUserProfile().getProfileImageURL();

                    Calendar cal = Calendar.getInstance();
                    Calendar oldCal = Calendar.getInstance();

                    // oldCal keeps today's time of day and only takes the birth month, year and
                    // day, so its timestamp is the birth date at the current time.
                    oldCal.set(Calendar.MONTH, dob.getMonth());
                    oldCal.set(Calendar.YEAR, dob.getYear());
                    oldCal.set(Calendar.DATE, dob.getDay());

                    // Age in whole calendar years, for example 2024 - 1990 = 34 before the
                    // birthday correction.
                    fbAge = cal.get(Calendar.YEAR) - fbAge;

                    // birthday not reached yet this year
                    if ((oldCal.get(Calendar.MONTH) > cal.get(Calendar.MONTH))
                            || oldCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                            && oldCal.get(Calendar.DATE) > cal.get(Calendar.DAY_OF_MONTH))
                        fbAge--;


                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                    // Stores the birth timestamp in milliseconds as an int.
                    edit.putInt("profile_dob_unix", (int) (oldCal.getTime().getTime())).commit();
                    edit.putString("profile_firstname", fbFirstName).commit();
                    edit.putString("profile_lastname", fbLastName).commit();
                    edit.putInt("profile_age", fbAge).commit();
                    // Gender is stored as 0 when the string starts with "m" and 1 otherwise; a
                    // null gender throws here and skips the image write.
                    edit.putInt("profile_gender", (fbGender.startsWith("m") ? 0 : 1)).commit();
                    edit.putString("profile_image", fbImage).commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The server login starts only when both the token and the email were read;
                // otherwise nothing further happens and the splash stays up.
                if (fbToken != null && fbMail != null) {
                    final String fbt = fbToken;
                    final String fbm = fbMail;
                    // The request runs on a worker thread, and login_Facebook handles the result
                    // on that same thread.
                    new Thread(new Runnable() {

                        public void run() {

                            NetworkManager manager = getNetworkManager();
                            LoginData data = manager.facebookLogin(activity, fbm, fbt);
                            login_Facebook(data, fbm, fbt);
                        }
                    }).start();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Errors, cancellation and Back are ignored: no login request is made and no alert is
         * shown.
         */
        @Override
        public void onError(SocialAuthError arg0) {
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onBack() {

        }
    }

    /**
     * Both helpers cast the Application to BasicFitApplication, which must be the app's
     * application class.
     */
    private NetworkManager getNetworkManager() {
        return ((BasicFitApplication) getApplication()).getNetworkManager();
    }

    private SharedPreferencesManager getSharedPreferencesManager() {
        return ((BasicFitApplication) getApplication())
                .getSharedPreferencesManager();
    }

    /**
     * Shows a non-cancelable "please wait" dialog unless the activity is already finishing, and
     * keeps it in progressDialog for dismissDialog.
     */
    private void showDialog() {

        try {
            if (!activity.isFinishing()) {
                progressDialog = new Dialog(context, R.style.Dialog_No_Border);
                progressDialog.setCancelable(false);
                progressDialog.setContentView(R.layout.dialog_please_wait);
                progressDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismisses and forgets the progress dialog only if it is showing, so repeated calls are
     * harmless; any exception is printed.
     */
    private void dismissDialog() {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replays the saved login for the given type; a type matching none of the three branches does
     * nothing.
     */
    private void performAutoLogin(String login_type) {

        if (login_type.equalsIgnoreCase("login_free")) {
            // With acceptTerms still at its initial true value, this gate always lets the free
            // login start.
            if (acceptTerms
                    || PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
                    "accepted_terms", false)) {


                new Thread(new Runnable() {
                    public void run() {

                        NetworkManager manager = getNetworkManager();
                        LoginData data = manager.freeLogin(activity);
                        login_Free(data);

                    }
                }).start();
            }

        } else if (login_type.equalsIgnoreCase("login_facebook")) {

            // The terms dialog, with option 2, appears only when both the in-memory flag and the
            // stored preference are false; otherwise Facebook authorization starts straight away.
            if (!acceptTerms
                    && !PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
                    "accepted_terms", false)) {
                AcceptTermsAndConditionsDialog terms = new AcceptTermsAndConditionsDialog();

                Bundle bun = new Bundle();
                bun.putInt("option", 2);
                terms.setArguments(bun);
                terms.activity = this;
                terms.setCancelable(false);
                terms.show(getSupportFragmentManager(), TAG);
            } else {
                // Installs ResponseListener before calling authorize, so the authorization result
                // reaches onComplete.
                ss = SocialSingleton.getInstance();
                ss.getSocialAdapter().setListener(new ResponseListener());
                ss.getSocialAdapter().authorize(activity, SocialAuthAdapter.Provider.FACEBOOK);
            }

        } else if (login_type.equalsIgnoreCase("login_member")) {

            // Email and password come from the values login_Member saved; a missing key gives an
            // empty string.
            final String email = prefs.getString("current_user", "");
            final String password = prefs.getString("current_user_password", "");
            // The same empty-field rule as the form, so an empty saved password shows the
            // empty-login alert over the splash layout.
            if ((email.length() == 0 && !Utils.isEmailCorrect(email)) || password.length() == 0) {
                if (!inBackgroung)
                    showAlert(getResources().getString(R.string.login_error_login_empty));
                else
                    scheduleForOnResume = true;
            } else {

                // The saved credentials are final so the worker thread can use them; login_Member
                // writes them back on success.
                new Thread(new Runnable() {
                    public void run() {

                        NetworkManager manager = getNetworkManager();
                        LoginData data = manager.memberLogin(activity, email, password);
                        login_Member(data, email, password);

                    }
                }).start();
            }
        }// end of member login
    }

}
