/*
 * Shows a settings screen where the user picks an app language, links or unlinks Facebook and
 * Twitter, and logs out. onViewCreated loads the stored per-user login flags and locale tag into
 * the toggles and radio buttons, then attaches the listeners, so that loading the saved state does
 * not start any sign-in. Turning a toggle on runs social authorization, and ResponseListener
 * records the result. The continue button applies the chosen locale and moves to the next
 * activity. The host's save button calls logOut, which clears social sessions and per-user data
 * and returns to login.
 */
package com.sysavan.basicfit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.LoadingActivity;
import com.sysavan.basicfit.activities.LoginActivity;
import com.sysavan.basicfit.activities.NoConnectionActivity;
import com.sysavan.basicfit.entities.UsersLocale;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.social.SocialSingleton;
import com.sysavan.basicfit.utils.HttpUtils;
import com.sysavan.basicfit.utils.UserLanguage;
import com.sysavan.basicfit.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;
import com.urbanairship.UAirship;

import java.util.Locale;

import my.custom.classes.SocialMediaUsedProviders;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

public class SettingsFragment extends Fragment {

	/**
	 * Host activity captured in onViewCreated; it is used by the listeners, logOut and the
	 * background unregister task.
	 */
	private Activity activity;
	
	/**
	 * Numeric locale constant from UsersLocale that is kept in step with selectedLocale and saved
	 * under "localeTag" when continue is pressed.
	 */
	private int localeTag;
	/**
	 * Entry of HttpUtils.Locales split on "_" into language and country; null until a locale is
	 * loaded or picked.
	 */
	private String selectedLocale;
	private SharedPreferences prefs;
	
	private RadioGroup radioGroup;
	private RadioButton rb_dutch, rb_belgium_flemish, rb_belgium_french, rb_spanish;
	private ToggleButton tog_facebook, tog_twitter;
	private Button btn_continue;
	
	/**
	 * Set in the toggle listeners before authorize is called, so ResponseListener can read the
	 * adapter's current provider through it.
	 */
	private SocialSingleton socialSingleton;
	
	/**
	 * Starts the three analytics sessions that onStop ends. Only the last is wrapped in try, so a
	 * failure there is printed and does not break the lifecycle call.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Flurry session
		FlurryAgent
				.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		// Google Analytics session
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		// Urban Airship analytics
		try {
			UAirship.shared().getAnalytics().activityStarted(getActivity());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Flurry session
		FlurryAgent.onEndSession(getActivity());
		// Google Analytics session
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		// Urban Airship analytics
		try {
			UAirship.shared().getAnalytics().activityStopped(getActivity());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Attaching to the root is left to the fragment manager, so attachToRoot is false.
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity = getActivity();
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		btn_continue = (Button) view.findViewById(R.id.apply_locale_selection);
		radioGroup = (RadioGroup) view.findViewById(R.id.language_radiogroup);
		rb_dutch = (RadioButton) radioGroup.findViewById(R.id.dutch_locale);
		rb_belgium_flemish = (RadioButton) radioGroup.findViewById(R.id.belgium_flemish_locale);
		rb_belgium_french = (RadioButton) radioGroup.findViewById(R.id.belgium_french_locale);
		rb_spanish = (RadioButton) radioGroup.findViewById(R.id.spain_locale);
		
		tog_facebook = (ToggleButton) view.findViewById(R.id.settings_login_with_facebook_toogle);
		
		tog_twitter = (ToggleButton) view.findViewById(R.id.settings_login_with_twitter_toogle);
		
		// Initialize the selections
		if (prefs != null && tog_facebook != null && tog_twitter != null) {
			// Login flags are stored per user by appending the "current_user" value to the key.
			// For user "u42" the key is "loged_in_facebooku42", and a missing key reads as false.
			if (prefs.getBoolean("loged_in_facebook"
					+ prefs.getString("current_user", ""), false) == true) {
				tog_facebook.setChecked(true);
			} else
				tog_facebook.setChecked(false);
			if (prefs.getBoolean("loged_in_twitter"
					+ prefs.getString("current_user", ""), false) == true) {
				tog_twitter.setChecked(true);
			} else
				tog_twitter.setChecked(false);
			
			// If the stored tag matches none of the four cases, no radio button is checked and
			// selectedLocale stays null, so continue does nothing until the user picks a language.
			switch (prefs.getInt("localeTag", 0)) {
			case UsersLocale.LOCALE_BELGIUM_FLEMISH:
				rb_belgium_flemish.setChecked(true);
				selectedLocale = HttpUtils.Locales[1];
				localeTag = UsersLocale.LOCALE_BELGIUM_FLEMISH;
				break;
			case UsersLocale.LOCALE_BELGIUM_FRENCH:
				rb_belgium_french.setChecked(true);
				selectedLocale = HttpUtils.Locales[2];
				localeTag = UsersLocale.LOCALE_BELGIUM_FRENCH;
				break;
			case UsersLocale.LOCALE_DUTCH:
				rb_dutch.setChecked(true);
				selectedLocale = HttpUtils.Locales[0];
				localeTag = UsersLocale.LOCALE_DUTCH;
				break;
			case UsersLocale.LOCALE_SPANISH:
				rb_spanish.setChecked(true);
				selectedLocale = HttpUtils.Locales[4];
				localeTag = UsersLocale.LOCALE_SPANISH;
				break;
			}

		}
		
		// These listeners are attached only after the initial setChecked calls above, so restoring
		// a saved true state never triggers authorization.
		tog_facebook
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Without a network, the toggle stays checked but no authorization runs; the
					// user is sent to NoConnectionActivity instead.
					if (Utils.isNetworkAvailable(activity.getApplicationContext())) {
						socialSingleton = SocialSingleton.getInstance();
						// A fresh ResponseListener is set before each authorize call, so the
						// completion handler sees the provider that was just requested.
						socialSingleton.getSocialAdapter().setListener(new ResponseListener());

						socialSingleton.getSocialAdapter().authorize(activity, SocialAuthAdapter.Provider.FACEBOOK);
					} else {
						startActivity(new Intent(
								activity.getApplicationContext(),
								NoConnectionActivity.class));
					}
				} else {
					// Unchecking removes the per-user key and then writes false, so afterwards the
					// key reads false rather than being absent.
					prefs.edit().remove(
							"loged_in_facebook"
									+ prefs.getString(
											"current_user", "")).commit();

					prefs.edit()
							.putBoolean(
									"loged_in_facebook"
											+ prefs.getString(
													"current_user", ""),
									false).commit();
				}
			}
		});

		tog_twitter
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (Utils.isNetworkAvailable(activity.getApplicationContext())) {
						socialSingleton = SocialSingleton.getInstance();
						socialSingleton.getSocialAdapter().setListener(new ResponseListener());
						
						socialSingleton.getSocialAdapter().authorize(activity, SocialAuthAdapter.Provider.TWITTER);
					} else {
						startActivity(new Intent(
								activity.getApplicationContext(),
								NoConnectionActivity.class));
					}
				} else {
					prefs.edit().remove(
							"loged_in_twitter"
									+ prefs.getString(
											"current_user", ""))
							.commit();

					prefs.edit()
							.putBoolean(
									"loged_in_twitter"
											+ prefs.getString(
													"current_user", ""),
									false).commit();
				}
			}
		});
		
		// Each case updates the tag and the locale string together, so a save after any change
		// stores a matching pair.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.dutch_locale:
					selectedLocale = HttpUtils.Locales[0];
					localeTag = UsersLocale.LOCALE_DUTCH;
					break;
				case R.id.belgium_flemish_locale:
					selectedLocale = HttpUtils.Locales[1];
					localeTag = UsersLocale.LOCALE_BELGIUM_FLEMISH;
					break;
				case R.id.belgium_french_locale:
					localeTag = UsersLocale.LOCALE_BELGIUM_FRENCH;
					selectedLocale = HttpUtils.Locales[2];
					break;
				case R.id.spain_locale:
					localeTag = UsersLocale.LOCALE_SPANISH;
					selectedLocale = HttpUtils.Locales[4];
					break;
				}
			}

		});

		btn_continue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// get the current selected locale; with none picked yet there is nothing to apply
				if (selectedLocale == null)
					return;
				// Each Locales entry used must contain an underscore; otherwise languageCountry[1]
				// throws ArrayIndexOutOfBoundsException.
				String[] languageCountry = selectedLocale.split("_");
				Locale myLocale = new Locale(languageCountry[0],
						languageCountry[1]);

				Resources res = getResources();
				// Change locale settings in the app.
				DisplayMetrics dm = res.getDisplayMetrics();
				android.content.res.Configuration conf = res.getConfiguration();
				conf.locale = myLocale;
				// Changes the locale on the shared Resources configuration, so layouts inflated
				// after this use the new language.
				res.updateConfiguration(conf, dm);

				// Mark the locale as chosen
				prefs.edit().putBoolean("isLocaleChosen", true).commit();

				//Set the localeTag value
				prefs.edit().putInt("localeTag", localeTag).commit();
				// Set user language in app's memory
				UserLanguage.getInstance().setUserLanguage(getActivity(), selectedLocale);

				// The next screen depends on "firstLaunch" (default true when absent):
				// LoginActivity on a first launch, otherwise LoadingActivity with a network or
				// NoConnectionActivity without one.
				Intent intent;
				
				// On first launch go to the login screen
				if (prefs.getBoolean("firstLaunch", true)) {
					intent = new Intent(getActivity(), LoginActivity.class);
				}
				else {
					// If network is available 
					if (Utils.isNetworkAvailable(getActivity())) {
						intent = new Intent(getActivity(), LoadingActivity.class);
					} else {
						intent = new Intent(getActivity(), NoConnectionActivity.class);
					}
				}
				
				// CLEAR_TOP together with finishing the host keeps the settings screen off the
				// back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				startActivity(intent);
				activity.finish();
			}
		});
		
		// The host is cast to HomeActivity, so this fragment expects to be shown there; its save
		// button is routed to logOut.
		HomeActivity homeActivity = (HomeActivity) getActivity();
		if (homeActivity != null) {
			homeActivity.setOnSaveButtonClickListener(new HomeActivity.OnSaveButtonClick() {
				@Override
				public void onSaveButtonClicked() {
					logOut();
				}
			});
		}
	}
	
	/**
	 * Steps run in a fixed order inside one try block, so an exception in any step is printed and
	 * skips all later steps, including the move to LoginActivity.
	 */
	public void logOut() {
		try {
			// Runs on a background thread and is not awaited; the activity may finish before the
			// unregister call completes.
			new UnregisterUA().execute();

			SocialMediaUsedProviders usedProviders = SocialMediaUsedProviders.getInstance();
			socialSingleton = SocialSingleton.getInstance();
			
			// The size is read once before the loop, and the provider list is emptied only after
			// the loop ends.
			int count = usedProviders.getListOfActiveProviders().size();

			for (int index = 0; index < count; index++) {
				String providerId = (String) usedProviders.getListOfActiveProviders().get(index);
				
				boolean loggedOut = socialSingleton.getSocialAdapter().signOut(getActivity(), providerId);
				// The per-user flag is cleared only when the adapter reports a successful
				// sign-out. Provider ids are compared without regard to case.
				if (loggedOut) {
					if (providerId.equalsIgnoreCase("facebook")) {
						prefs.edit().remove("loged_in_facebook" + prefs.getString("current_user", "")).commit();
					} else if (providerId.equalsIgnoreCase("twitter")) {
						prefs.edit().remove("loged_in_twitter" + prefs.getString("current_user", "")).commit();
					}
				}
			}
			usedProviders.removeAllProviders();
			
			// this would be executed only if the user has logged in with an FREE login
			if (prefs.getString("login_type", "").equals("login_free")) {
				prefs.edit().remove("WORKOUT" + prefs.getString("current_user", "")).commit();
				prefs.edit().remove("PROFILE" + prefs.getString("current_user", "")).commit();
				prefs.edit().remove("goals" + prefs.getString("current_user", "")).commit();
			}
			
			// Remove all data from 'Profile Fragment', if such exist
			((BasicFitApplication) getActivity().getApplication()).getSharedPreferencesManager().removeSavedProfileData();

			((HomeActivity) getActivity()).getSharedPreferencesManager().deleteLoginData();
			Intent loginActivityIntent = new Intent(getActivity(),
					LoginActivity.class);
			loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginActivityIntent);
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives authorization results for the toggles. Only onComplete writes anything; back,
	 * cancel and error leave the stored flags as they were, while the toggle stays checked.
	 */
	private final class ResponseListener implements DialogListener {
        public void onComplete(Bundle values) {
    		// Records the provider as active so that logOut will later sign it out.
    		SocialMediaUsedProviders.getInstance().addProvider(socialSingleton.getSocialAdapter().getCurrentProvider().getProviderId());
        	if (socialSingleton.getSocialAdapter().getCurrentProvider().getProviderId().equalsIgnoreCase("twitter")) {
        		// Remove and then put leaves the per-user flag true, which the next onViewCreated
        		// reads to check the toggle.
        		prefs.edit().remove("loged_in_twitter" + prefs.getString("current_user", "")).commit();
			     
			    prefs.edit().putBoolean("loged_in_twitter" + prefs.getString("current_user", ""), true).commit();
        	}else if (socialSingleton.getSocialAdapter().getCurrentProvider().getProviderId().equalsIgnoreCase("facebook")) {
        		prefs.edit().remove("loged_in_facebook" + prefs.getString("current_user", "")).commit();
        	     
        	    prefs.edit().putBoolean("loged_in_facebook" + prefs.getString("current_user", ""), true).commit();
        	}
        }
  
        public void onBack() {}

        public void onCancel() {}
  
        public void onError(SocialAuthError socialAuthError) {}

    }
	
	/**
	 * Async task unregisters the application from Urban Airship server
	 * 
	 */
	private class UnregisterUA extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// Reads the stored device id, passing null when none was saved, and sends it to the
			// unregister call on the worker thread.
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
			NetworkManager networkManager = new NetworkManager(activity);
			networkManager.unregisterToUrbanAirship(activity, pref.getString("key_urban_airship_device_id", null));
			return null;
		}

	}
}
