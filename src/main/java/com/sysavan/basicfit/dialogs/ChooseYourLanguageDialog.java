/*
 * Lets the user pick one of four locales, then applies the choice app-wide and moves on to the
 * next screen. Radio choices update selectedLocale, an underscore-joined string from
 * HttpUtils.Locales, and localeTag, a UsersLocale constant. The apply button splits that string
 * into a Locale and updates the application resources. It then stores the choice in the default
 * SharedPreferences and in UserLanguage, starts the next activity and finishes the host.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.LoadingActivity;
import com.sysavan.basicfit.activities.LoginActivity;
import com.sysavan.basicfit.activities.NoConnectionActivity;
import com.sysavan.basicfit.entities.UsersLocale;
import com.sysavan.basicfit.utils.HttpUtils;
import com.sysavan.basicfit.utils.UserLanguage;
import com.sysavan.basicfit.utils.Utils;

import java.util.Locale;

public class ChooseYourLanguageDialog extends DialogFragment {
	private RadioGroup localeGroup;
	/**
	 * These defaults match the Dutch case, so applying without touching the group stores Dutch.
	 */
	private String selectedLocale = HttpUtils.Locales[0];
	private int localeTag = UsersLocale.LOCALE_DUTCH;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_choose_locale);
		localeGroup = (RadioGroup)dialog.findViewById(R.id.language_radiogroup);
		localeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Mapping to Locales indexes: Dutch 0, Flemish 1, French 2, Spanish 4.
				switch (checkedId) {
					case R.id.dutch_locale:
						try {
							selectedLocale = HttpUtils.Locales[0];
							localeTag = UsersLocale.LOCALE_DUTCH;
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case R.id.belgium_flemish_locale:
						try {
							selectedLocale = HttpUtils.Locales[1];
							localeTag = UsersLocale.LOCALE_BELGIUM_FLEMISH;
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case R.id.belgium_french_locale:
						try {
							localeTag = UsersLocale.LOCALE_BELGIUM_FRENCH;
							selectedLocale = HttpUtils.Locales[2];
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case R.id.spain_locale:
						try {
							localeTag = UsersLocale.LOCALE_SPANISH;
							selectedLocale = HttpUtils.Locales[4];
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
				}
			}
		});
		Button dismissButton = (Button)dialog.findViewById(R.id.apply_locale_selection);
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// isAdded keeps a click from running after the fragment is detached, when
					// getActivity would be null.
					if (isAdded() && selectedLocale != null) {
						String[] languageCountry = selectedLocale.split("_");
						// A locale string with no underscore throws here; the outer catch logs it
						// and nothing is applied.
						Locale myLocale = new Locale(languageCountry[0], languageCountry[1]);
						// The application context's resources are updated, so the new locale
						// reaches beyond this activity's own context.
						Resources res = getActivity().getApplicationContext().getResources();
						DisplayMetrics dm = res.getDisplayMetrics();
						Configuration conf = res.getConfiguration();
						conf.locale = myLocale;
						res.updateConfiguration(conf, dm);
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
						// isLocaleChosen and localeTag are committed in separate edits before
						// UserLanguage records the locale string.
						preferences.edit().putBoolean("isLocaleChosen", true).commit();
						preferences.edit().putInt("localeTag", localeTag).commit();
						UserLanguage.getInstance().setUserLanguage(getActivity(), selectedLocale);
                        try {
                            // A failed dismiss is only logged, and navigation below still runs.
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
						// firstLaunch defaults to true, so a device that never stored it goes to
						// LoginActivity; otherwise network availability chooses between
						// LoadingActivity and NoConnectionActivity.
						if (preferences.getBoolean("firstLaunch", true)) {
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						} else {
							if (Utils.isNetworkAvailable(getActivity())) {
								Intent intent = new Intent(getActivity(), LoadingActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(), NoConnectionActivity.class);
								startActivity(intent);
							}
						}
						// Finishing the host takes it off the back stack, so back does not return
						// to it.
						getActivity().finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return dialog;
	}
}
