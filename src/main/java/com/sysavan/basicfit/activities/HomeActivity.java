package com.sysavan.basicfit.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.dialogs.NoProfileDialog;
import com.sysavan.basicfit.dialogs.SetUpProfileStepOneDialog;
import com.sysavan.basicfit.dialogs.SetupProfileStepTwoDialog;
import com.sysavan.basicfit.entities.Goals;
import com.sysavan.basicfit.entities.WorkoutCalculation;
import com.sysavan.basicfit.fragments.ContactFragment;
import com.sysavan.basicfit.fragments.CreateExercises_MainFragment;
import com.sysavan.basicfit.fragments.FreeWheelFragment;
import com.sysavan.basicfit.fragments.FunctionalZoneFragment;
import com.sysavan.basicfit.fragments.GroupLessonFragmentNew;
import com.sysavan.basicfit.fragments.HomeFragmentNew;
import com.sysavan.basicfit.fragments.ProfileFragment;
import com.sysavan.basicfit.fragments.SetYourGoalsFragment;
import com.sysavan.basicfit.fragments.SettingsFragment;
import com.sysavan.basicfit.fragments.WorkoutFragment;
import com.sysavan.basicfit.fragments.WorkoutFragmentNew;
import com.sysavan.basicfit.fragments.WorkoutOfTheMonthFragment;
import com.sysavan.basicfit.fragments.info.InfoAboutFragment;
import com.sysavan.basicfit.fragments.info.InfoCopyrightFragment;
import com.sysavan.basicfit.fragments.info.InfoDisclaimerFragment;
import com.sysavan.basicfit.fragments.info.InfoTermsFragment;
import com.sysavan.basicfit.network.NetworkManager;
import com.sysavan.basicfit.preferences.SharedPreferencesManager;
import com.sysavan.basicfit.services.KeepAliveService;
import com.sysavan.basicfit.social.SocialSharingUtils;
import com.sysavan.basicfit.social.SocialSingleton;
import com.sysavan.basicfit.utils.HttpUtils;
import com.sysavan.basicfit.utils.WorkoutConstants;
import com.sysavan.basicfit.views.CustomButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import my.custom.classes.SocialMediaUsedProviders;

/**
 * Manages the fragments that are loaded into layout
 * R.id.home_activity_fragment_container.
 */
public class HomeActivity extends SlidingFragmentActivity {

	/**
	 * Held so anonymous listeners and static helpers can use the activity as a Context without
	 * qualifying it.
	 */
	private Context context = this;

	public static String TAG = HomeActivity.class.getSimpleName();

	/**
	 * Shared across instances because it is static. onCreate fills it from the "load_fragment"
	 * extra and onResume consumes it and resets it to "", so it only ever affects the first resume
	 * after a launch. A launch whose extra names the workout page has it opened and reset by
	 * onCreate itself.
	 */
	public static String FRAGMENT_TO_LOAD = "";

	private CustomButton infoSliderButton;
	private CustomButton headerBackButton;
	private CustomButton headerSaveButton;
	private CustomButton menuButton;
	private CustomButton.onSetVisibilityChangedListener visibilityListener;
	private TextView headerTitle;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public static final String FRAGMENT_PROFILE = "fragment_profile";
	public static final String FRAGMENT_CONTACT = "fragment_contact";
	public static final String FRAGMENT_SETTINGS = "fragment_settings";
	public static final String FRAGMENT_GROUPLESSON = "fragment_grouplesson";
	public static final String FRAGMENT_WORKOUT_OF_THE_MONTH = "fragment_workout_of_the_month";
	public static final String FRAGMENT_FUNCTIONALZONE = "fragment_functionalzone";
	public static final String FRAGMENT_SETYOURGOALS = "fragment_setyourgoals";
	public static final String FRAGMENT_WORKOUT = "fragment_workout";
	public static final String FRAGMENT_INFOABOUT = "fragment_infoabout";
	public static final String FRAGMENT_INFOTERMS = "fragment_infoterms";
	public static final String FRAGMENT_INFODISCLAIMER = "fragment_infodisclaimer";
	public static final String FRAGMENT_INFOCOPYRIGHT = "fragment_infocopyright";
	public static final String FRAGMENT_FREEWHEEL = "fragment_freewheel";
	public static final String FRAGMENT_HOME = "fragment_home";
	public static final String FRAGMENT_CREATE_WORKOUT = "fragment_create_workout";
	public static final String FRAGMENT_MY_WORKOUT = "fragment_my_workout";

	private SlidingMenu slidingMenu;

	private FragmentManager fm;

	/**
	 * Set from outside the activity. onActivityResult forwards the results of its picture and crop
	 * requests to it only while it is non-null.
	 */
	public SetupProfileStepTwoDialog setupprofilestep2 = null;

	/**
	 * The fragment last put into CONTAINER. The menu handlers compare its tag with their own to
	 * avoid reloading the page already shown. Most of them act only when it is non-null, so
	 * onCreate assigns it before the first switchFragment call.
	 */
	private Fragment fragment = null;

	private int CONTAINER = R.id.home_activity_fragment_container;

	/**
	 * Arguments passed through switchFragment. onWorkoutClicked reads them and clears them
	 * afterwards, so they are used by at most one navigation.
	 */
	private Bundle some_bundle = null;

	/**
	 * True from onSaveInstanceState until the next onResume. While it is set, switchFragment does
	 * nothing and the no-profile dialog is deferred instead of shown.
	 */
	private boolean inBackgroung = false;

	/**
	 * Together with "to", records a deferred no-profile dialog. noProfileForOnResume shows it once
	 * and then clears both.
	 */
	private boolean scheduleForOnResume = false;

	private String to = null;

	private OnSaveButtonClick saveListener;

	public void setOnSaveButtonClickListener(OnSaveButtonClick listener) {
		saveListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		editor = preferences.edit();

		// The behind view must be set before getSlidingMenu is configured. The layout chosen
		// depends on the device language.
		setBehindContentView(disableFreeWheelForSpain(context));
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.sliding_shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// Swiping is disabled, so the menus open only through the header buttons, which call
		// toggle and toggleSecondaryMenu.
		slidingMenu.setSlidingEnabled(false);
		slidingMenu.setSecondaryMenu(R.layout.info_menu_frame);
		setSlidingActionBarEnabled(true);

		setContentView(R.layout.home_activity);

		boolean setup_completed = preferences.getBoolean(
				"profile_setup_complete", false);

		Intent resumeIntent = getIntent();
		// An extra-less launch leaves FRAGMENT_TO_LOAD unchanged. Because the field is static, it
		// may still hold a value from an earlier launch that has not been resumed yet.
		if (resumeIntent != null && resumeIntent.getExtras() != null) {
			HomeActivity.FRAGMENT_TO_LOAD = resumeIntent.getExtras().getString(
					"load_fragment", "");
		}

		// Profile setup is skipped when the launch targets the workout page. In that case onCreate
		// (for the extra) or onResume opens the workout page, and that page shows the no-profile
		// dialog itself when no goals exist.
		if (!setup_completed
				&& !HomeActivity.FRAGMENT_TO_LOAD.equals(FRAGMENT_WORKOUT)) {
			SetUpProfileStepOneDialog setup = new SetUpProfileStepOneDialog();
			setup.activity = this;
			setup.setCancelable(true);
			setup.show(getSupportFragmentManager(), TAG);
		}

		headerTitle = (TextView) findViewById(R.id.main_header).findViewById(
				R.id.header_title);
		headerTitle.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/DIN-Black.otf"));

		visibilityListener = new SetVisibilityListener();

		menuButton = (CustomButton) findViewById(R.id.menu_button);
		menuButton.setOnVisibilityChangedListener(visibilityListener);
		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slidingMenu.toggle(true);
			}
		});

		headerBackButton = (CustomButton) findViewById(R.id.back_button);
		headerBackButton.setOnVisibilityChangedListener(visibilityListener);
		// In the header this button leads to the contact page. fixActionBar makes it visible only
		// on the info pages, which are reached from that page.
		headerBackButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				fixActionBar(FRAGMENT_CONTACT);
				fragment = new ContactFragment();
				fm.beginTransaction()
						.replace(CONTAINER, fragment, FRAGMENT_CONTACT)
						.commit();
			}
		});

		infoSliderButton = (CustomButton) findViewById(R.id.info_right_slider_button);
		infoSliderButton.setOnVisibilityChangedListener(visibilityListener);
		infoSliderButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On the home page this button opens the goals page. On every other page it opens
				// the info menu. If a home fragment exists but is not visible, the click does
				// nothing.
				if (fm.findFragmentByTag(FRAGMENT_HOME) != null) {
					if (fm.findFragmentByTag(FRAGMENT_HOME).isAdded()
							&& fm.findFragmentByTag(FRAGMENT_HOME).isVisible()) {
						fragment = new SetYourGoalsFragment();
						fm.beginTransaction()
								.replace(CONTAINER, fragment,
										FRAGMENT_SETYOURGOALS).commit();
						fixActionBar(FRAGMENT_SETYOURGOALS);

						headerSaveButton.setText(getResources().getString(
								R.string.save_button_header));
						headerTitle.setText(getResources().getString(
								R.string.header_title_goals));
					}
				} else {
					slidingMenu.toggleSecondaryMenu(true);
				}

			}
		});

		headerSaveButton = (CustomButton) findViewById(R.id.header_save_button);
		headerSaveButton.setOnVisibilityChangedListener(visibilityListener);
		headerSaveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (saveListener != null) {
					saveListener.onSaveButtonClicked();
				}
			}
		});

		// fm is first assigned here. The click handlers above run only after onCreate returns, so
		// they always see it set.
		fm = getSupportFragmentManager();

		// If the extras exist but hold no "load_fragment" key, loadFragment becomes null.
		// equalsIgnoreCase(null) is false, so this case and the "default" case both fall through
		// to the home page.
		String loadFragment = "default";
		Intent i = getIntent();
		if (i != null) {
			Bundle b = i.getExtras();
			if (b != null) {
				loadFragment = b.getString("load_fragment");
			}
		}

		if ("fragment_workout_of_the_month".equalsIgnoreCase(loadFragment)) {
			// The placeholder is only there so the non-null check in the handler passes. Its tag
			// is null, so the handler always replaces it with a fresh fragment.
			if (fragment == null) {
				fragment = new WorkoutOfTheMonthFragment();
			}
			switchFragment(FRAGMENT_WORKOUT_OF_THE_MONTH, null);
		} else if ("fragment_freewheel".equalsIgnoreCase(loadFragment)) {
			if (fragment == null) {
				fragment = new FreeWheelFragment();
			}
			switchFragment(FRAGMENT_FREEWHEEL, null);
		} else if ("fragment_functionalzone".equalsIgnoreCase(loadFragment)) {
			if (fragment == null) {
				fragment = new FunctionalZoneFragment();
			}
			switchFragment(FRAGMENT_FUNCTIONALZONE, null);
		} else if ("fragment_workout".equalsIgnoreCase(loadFragment)) {
			if (fragment == null) {
				fragment = new WorkoutFragment();
			}
			switchFragment(FRAGMENT_WORKOUT, null);
			// Opened here already, so onResume does not open it (or its no-profile dialog) again.
			FRAGMENT_TO_LOAD = "";
		} else {
			if (fragment == null) {
				fragment = new HomeFragmentNew();
			}
			switchFragment(FRAGMENT_HOME, null);
		}
		// Stopped again only in onBackPressed when the activity finishes from an empty back stack.
		startService(new Intent(context, KeepAliveService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This must run first, because it clears inBackgroung. Until that happens,
		// onWorkoutClicked would defer its dialog instead of showing it.
		noProfileForOnResume();

		// Consumes the launch request exactly once. Without the reset below, every later resume
		// would reload the workout page.
		if (FRAGMENT_TO_LOAD.equals(FRAGMENT_WORKOUT)) {
			onWorkoutClicked(null);
		}

		FRAGMENT_TO_LOAD = "";
	}

	@Override
	public void onBackPressed() {

		Log.i("TAG BACK PRESSED", "Before super.onBackPressed: "
				+ String.valueOf(fm.getBackStackEntryCount()));

		if (fm.getBackStackEntryCount() > 0) {

			// Two entries with the created-workout page visible means the user is leaving an edit
			// in progress. An unsaved workout triggers a confirmation instead of popping.
			if (fm.getBackStackEntryCount() == 2
					&& fm.findFragmentByTag(FRAGMENT_MY_WORKOUT) != null) {

				if (fm.findFragmentByTag(FRAGMENT_MY_WORKOUT).isAdded()
						&& fm.findFragmentByTag(FRAGMENT_MY_WORKOUT)
								.isVisible()) {
					if (!getSharedPreferencesManager().isWorkoutSaved) {
						showSaveWorkoutDialog();
					} else {
						super.onBackPressed();
					}
				} else {
					super.onBackPressed();
				}
			} else {
				super.onBackPressed();
			}
		} else {
			if (preferences.getString("login_type", "").equalsIgnoreCase(
					"login_free")) {
				wipeData();
			}
			editor.remove("load_fragment").commit();
			stopService(new Intent(context, KeepAliveService.class));
			finish();
		}
	}

	/**
	 * When using Free Login it removes all the data stored locally and signs
	 * out the user from social media pages.
	 */
	private void wipeData() {
		SocialMediaUsedProviders smup = SocialMediaUsedProviders.getInstance();
		SocialSingleton ss = SocialSingleton.getInstance();

		// The size is read once up front. The list is emptied only after the loop, through
		// removeAllProviders.
		for (int i = 0, size = smup.getListOfActiveProviders().size(); i < size; i++) {

			String s = (String) smup.getListOfActiveProviders().get(i);
			// A login flag is cleared only when the provider reports a successful sign-out. The
			// flag keys are the provider prefix followed by current_user, which defaults to "".
			if (ss.getSocialAdapter().signOut(this, s)) {
				if ("facebook".equalsIgnoreCase(s)) {
					editor.remove(
							"loged_in_facebook"
									+ preferences.getString("current_user", ""))
							.commit();
				} else if ("twitter".equalsIgnoreCase(s)) {
					editor.remove(
							"loged_in_twitter"
									+ preferences.getString("current_user", ""))
							.commit();
				}
			}
		}
		smup.removeAllProviders();
		// Per-user data is stored under a fixed prefix plus current_user. For example, the user
		// "anna" has the keys "WORKOUTanna", "PROFILEanna" and "goalsanna".
		editor.remove("WORKOUT" + preferences.getString("current_user", ""))
				.commit();
		editor.remove("PROFILE" + preferences.getString("current_user", ""))
				.commit();

		editor.remove("goals" + preferences.getString("current_user", ""))
				.commit();

		getSharedPreferencesManager().removeSavedProfileData();
	}

	/**
	 * Loads a new fragment within the fragment container.
	 * 
	 * @param tag
	 *            Tag that will be used to identify the new fragment.
	 * @param bundle
	 *            Arguments to be passed to the new Fragment.
	 */
	public void switchFragment(String tag, Bundle bundle) {

		// Fragment transactions committed after onSaveInstanceState would fail, so requests that
		// arrive while the activity is in the background are dropped, not queued.
		if (!inBackgroung) {
			some_bundle = bundle;

			// This runs before the null check, so a null tag reaches fixActionBar unchanged, and
			// tag.equals there throws. The "default" value matches no branch below, so nothing is
			// loaded.
			fixActionBar(tag);

			if (tag == null) {
				tag = "default";
			}

			// FRAGMENT_CREATE_WORKOUT and FRAGMENT_MY_WORKOUT have no branch here. Passing them
			// only updates the header.
			if (tag.equalsIgnoreCase(FRAGMENT_CONTACT)) {
				onContactClicked(null);
			} else if (tag.equalsIgnoreCase(FRAGMENT_FREEWHEEL)) {
				onFreeWheelClicked(null);
			} else if (tag.equalsIgnoreCase(FRAGMENT_GROUPLESSON)) {
				onGrouplessonClicked(null);
			} else if (tag.equalsIgnoreCase(FRAGMENT_HOME)) {
				onHomeClicked(null);
			} else if (tag.equalsIgnoreCase(FRAGMENT_INFOABOUT)) {
				onInfoMenuAboutClicked(null);
			} else if (tag.equalsIgnoreCase(FRAGMENT_INFOCOPYRIGHT)) {
				onInfoMenuCopyrightClicked(null);
			} else if (tag.equalsIgnoreCase(FRAGMENT_INFODISCLAIMER)) {
				onInfoMenuDisclaimerClicked(null);
			} else if (tag.equalsIgnoreCase(FRAGMENT_INFOTERMS)) {
				onInfoMenuTermsClicked(null);
			} else if (tag.equalsIgnoreCase(FRAGMENT_PROFILE)) {
				onProfileClicked(null);
			} else if (tag.equalsIgnoreCase(FRAGMENT_SETTINGS)) {
				onSettingsClicked(null);
			} else if (tag.equalsIgnoreCase(FRAGMENT_SETYOURGOALS)) {
				onSetGoalsClicked(null);
			} else if (tag.equalsIgnoreCase(FRAGMENT_WORKOUT)) {
				onWorkoutClicked(null);
			} else if (tag.equalsIgnoreCase(FRAGMENT_FUNCTIONALZONE)) {
				onFunctionalZoneClicked(null);
			} else if (tag.equalsIgnoreCase(FRAGMENT_WORKOUT_OF_THE_MONTH)) {
				onWorkoutOfTheMonthClicked(null);
			}
		}
	}

	/**
	 * Depending on the Fragment added currently to the layout control the
	 * action bar above the fragment.
	 * 
	 * @param tag
	 *            The tag of the Fragment added to the layout.
	 */
	@SuppressLint("NewApi")
	public void fixActionBar(String tag) {
		boolean supported = true;
		// setBackground exists from API 16 onwards. Older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT > 15) {
			supported = true;
		} else {
			supported = false;
		}
		// The blocks below run in order and later ones override earlier ones. For example, an info
		// page first hides infoSliderButton and then shows it again with the about icon.
		if (tag.equals(FRAGMENT_HOME)) {
			if (supported) {
				infoSliderButton.setBackground(getFocusIcon());
			} else {
				infoSliderButton.setBackgroundDrawable(getFocusIcon());
			}
			headerBackButton.setVisibility(View.GONE);
			infoSliderButton.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.VISIBLE);
			headerTitle.setText(getResources().getString(
					R.string.header_title_home));

		} else {

			infoSliderButton.setVisibility(View.GONE);
		}

		if (FRAGMENT_SETYOURGOALS.equalsIgnoreCase(tag)
				|| FRAGMENT_SETTINGS.equalsIgnoreCase(tag)) {

			headerSaveButton.setVisibility(View.VISIBLE);
		} else {

			headerSaveButton.setVisibility(View.GONE);
		}
		if (FRAGMENT_CONTACT.equalsIgnoreCase(tag)) {

			infoSliderButton.setVisibility(View.VISIBLE);
			if (supported) {
				infoSliderButton.setBackground(getResources().getDrawable(
						R.drawable.icon_home_about_bf2x_60));
			} else {
				infoSliderButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.icon_home_about_bf2x_60));
			}
			headerBackButton.setVisibility(View.GONE);
			menuButton.setVisibility(View.VISIBLE);
		} else if (!tag.equalsIgnoreCase(FRAGMENT_HOME)) {
			infoSliderButton.setVisibility(View.GONE);
		}

		if (FRAGMENT_INFOABOUT.equalsIgnoreCase(tag)
				|| FRAGMENT_INFOTERMS.equalsIgnoreCase(tag)
				|| FRAGMENT_INFODISCLAIMER.equalsIgnoreCase(tag)
				|| FRAGMENT_INFOCOPYRIGHT.equalsIgnoreCase(tag)) {

			infoSliderButton.setVisibility(View.VISIBLE);
			if (supported) {
				infoSliderButton.setBackground(getResources().getDrawable(
						R.drawable.icon_home_about_bf2x_60));
			} else {
				infoSliderButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.icon_home_about_bf2x_60));
			}
			headerBackButton.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.GONE);
		}

		if (tag.equals(FRAGMENT_WORKOUT)) {

			headerBackButton.setVisibility(View.GONE);
			infoSliderButton.setVisibility(View.GONE);
			menuButton.setVisibility(View.VISIBLE);
		}

		if (tag.equals(FRAGMENT_CREATE_WORKOUT)) {
			infoSliderButton.setVisibility(View.GONE);
			headerBackButton.setVisibility(View.GONE);
			menuButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes all fragments currently added to the backstack.
	 */
	private void fixBackStack() {
		// The count is read once. The first pass already pops every entry inclusively, so any
		// later pass reads an index from a stack that may be empty.
		int backStackCount = fm.getBackStackEntryCount();
		for (int i = 0; i < backStackCount; i++) {
			String str = fm.getBackStackEntryAt(i).getName();
			Log.i("TAG POP BACK STACK", str);
			// Back stack entries are named after the tag of the fragment they added, as in
			// onCreateWorkout, so the name is used to find that fragment.
			fm.beginTransaction().remove(fm.findFragmentByTag(str)).commit();
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * Returns the Icon of the current active Focus set in your Goals, it will
	 * be used in the upper right button(Info button) in the Home Fragment.
	 * 
	 * @return Icon based on your current active Focus.
	 */
	@SuppressWarnings("deprecation")
	private Drawable getFocusIcon() {

		// The codes map to icons: 100 is endurance, 101 is balance and 102 is shape. A focus that
		// matches none of them leaves 0, which returns a null icon.
		int profile_focus_icon = 0;
		Goals goals = getSharedPreferencesManager().readGoals();

		if (goals != null) {
			String mfocus = goals.getFocus();

			if (mfocus.equalsIgnoreCase(WorkoutCalculation.WorkoutFocus.BALANCE
					.getFocus())) {
				profile_focus_icon = WorkoutConstants.FOCUS_BALANCE;
			} else if (mfocus
					.equalsIgnoreCase(WorkoutCalculation.WorkoutFocus.ENDURANCE
							.getFocus())) {
				profile_focus_icon = WorkoutConstants.FOCUS_PERFORMANCE;
			} else if (mfocus
					.equalsIgnoreCase(WorkoutCalculation.WorkoutFocus.SHAPE
							.getFocus())) {
				profile_focus_icon = WorkoutConstants.FOCUS_SHAPE;
			}
		} else {
			// Used when no goals are stored. It falls back to the "profile_focus" preference, and
			// to shape (102) if that preference is also unset.
			profile_focus_icon = preferences.getInt("profile_focus", WorkoutConstants.FOCUS_SHAPE);
		}

		Drawable icon = null;

		switch (profile_focus_icon) {

		case WorkoutConstants.FOCUS_PERFORMANCE:
			// endurance
			icon = getResources().getDrawable(R.drawable.icon_performance);
			break;
		case WorkoutConstants.FOCUS_BALANCE:
			// balance
			icon = getResources().getDrawable(R.drawable.icon_balance);
			break;
		case WorkoutConstants.FOCUS_SHAPE:
			// shape
			icon = getResources().getDrawable(R.drawable.icon_shape);
			break;
		default:
			break;
		}

		return icon;
	}

	/**
	 * Home Button listener, also initial listener to load the first fragment
	 * for the application, the Home Fragment.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onHomeClicked(View v) {
		try {
			fixBackStack();

			// The home page is rebuilt when a different page is shown or when the current fragment
			// has no tag, such as the placeholder from onCreate. It is never rebuilt when home is
			// already shown.
			if ((fragment != null && fragment.getTag() != null && !FRAGMENT_HOME
					.equalsIgnoreCase(fragment.getTag()))
					|| (fragment != null && fragment.getTag() == null)) {

				fragment = new HomeFragmentNew();
				((HomeFragmentNew) fragment)
						.setAnotherRenameHomeButtonListener(new HomeFragmentNew.AnotherRenameHomeButtonListener() {

							@Override
							public void anotherRenameHomeButtonListener() {
								headerSaveButton.setText(getResources()
										.getString(R.string.save_button_header));
							}
						});
				fixActionBar(FRAGMENT_HOME);
				fm.beginTransaction()
						.replace(CONTAINER, fragment, FRAGMENT_HOME).commit();
			}

			headerSaveButton.setText(getResources().getString(
					R.string.save_button_header));
			getSlidingMenu().showContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Workout Button listener.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onWorkoutClicked(View v) {
		try {
			fixBackStack();
			String tag;
			// Arguments mean the workout-of-the-month variant. The fragment class stays the same
			// and only the tag and title change.
			if (some_bundle == null) {
				headerTitle.setText(getResources().getString(
						R.string.header_title_workout));
				tag = FRAGMENT_WORKOUT;
			} else {
				headerTitle.setText(getResources().getString(
						R.string.workout_of_the_month));
				tag = FRAGMENT_WORKOUT_OF_THE_MONTH;
			}

			// The workout page requires stored goals. Without them the no-profile dialog is shown,
			// or deferred to onResume while the activity is in the background, and the stored
			// target is FRAGMENT_WORKOUT in both variants.
			if (fragment != null
					&& !FRAGMENT_WORKOUT.equalsIgnoreCase(fragment.getTag())) {

				if (getSharedPreferencesManager().readGoals() == null) {
					if (!inBackgroung) {
						showNoProfileDialog(FRAGMENT_WORKOUT);
					} else {
						scheduleForOnResume = true;
						to = FRAGMENT_WORKOUT;
					}
				} else {

					fragment = new WorkoutFragmentNew();
					// When some_bundle is null, the fragment gets no arguments.
					fragment.setArguments(some_bundle);
					((WorkoutFragmentNew) fragment)
							.setAnotherRenameHomeButtonListener(new WorkoutFragmentNew.AnotherRenameHomeButtonListener() {

								@Override
								public void anotherRenameHomeButtonListener() {
									headerSaveButton.setText(getResources()
											.getString(
													R.string.save_button_header));
								}
							});
					fixActionBar(FRAGMENT_WORKOUT);
					// The fragment is built but not committed while the activity is in the
					// background. The field still points to it, so a later tap on workout is
					// treated as already showing it.
					if (!inBackgroung) {
						fm.beginTransaction().replace(CONTAINER, fragment, tag)
								.commit();
					}

				}
			}

			headerSaveButton.setText(getResources().getString(
					R.string.save_button_header));
			getSlidingMenu().showContent();
			// Cleared so later workout taps open the plain workout page.
			some_bundle = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Group-lesson Button listener.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onGrouplessonClicked(View v) {
		try {
			fixBackStack();

			if (fragment != null
					&& !FRAGMENT_GROUPLESSON
							.equalsIgnoreCase(fragment.getTag())) {
				fixActionBar(FRAGMENT_GROUPLESSON);
				fragment = new GroupLessonFragmentNew();
				fm.beginTransaction()
						.replace(CONTAINER, fragment, FRAGMENT_GROUPLESSON)
						.commit();
			}

			headerSaveButton.setText(getResources().getString(
					R.string.save_button_header));
			headerTitle.setText(getResources().getString(
					R.string.header_title_grouplesson));
			getSlidingMenu().showContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set Your Goals Button listener.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onSetGoalsClicked(View v) {
		try {
			fixBackStack();

			if (fragment != null
					&& !FRAGMENT_SETYOURGOALS.equalsIgnoreCase(fragment
							.getTag())) {
				fixActionBar(FRAGMENT_SETYOURGOALS);
				fragment = new SetYourGoalsFragment();
				fm.beginTransaction()
						.replace(CONTAINER, fragment, FRAGMENT_SETYOURGOALS)
						.commit();
			}

			headerSaveButton.setText(getResources().getString(
					R.string.save_button_header));
			headerTitle.setText(getResources().getString(
					R.string.header_title_goals));
			getSlidingMenu().showContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Profile Information Button listener.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onProfileClicked(View v) {
		try {
			fixBackStack();

			if (fragment != null
					&& !FRAGMENT_PROFILE.equalsIgnoreCase(fragment.getTag())) {
				fixActionBar(FRAGMENT_PROFILE);
				fragment = new ProfileFragment();
				fm.beginTransaction()
						.replace(CONTAINER, fragment, FRAGMENT_PROFILE)
						.commit();
			}

			headerSaveButton.setText(getResources().getString(
					R.string.save_button_header));
			headerTitle.setText(getResources().getString(
					R.string.header_title_profile));
			getSlidingMenu().showContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Contact Button listener.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onContactClicked(View v) {
		try {
			fixBackStack();

			if (fragment != null
					&& !FRAGMENT_CONTACT.equalsIgnoreCase(fragment.getTag())) {
				fixActionBar(FRAGMENT_CONTACT);
				fragment = new ContactFragment();
				fm.beginTransaction()
						.replace(CONTAINER, fragment, FRAGMENT_CONTACT)
						.commit();
			}

			headerSaveButton.setText(getResources().getString(
					R.string.save_button_header));
			headerTitle.setText(getResources().getString(
					R.string.header_title_contact));
			getSlidingMenu().showContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Settings Button listener.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onSettingsClicked(View v) {
		try {
			fixBackStack();

			if (fragment != null
					&& !FRAGMENT_SETTINGS.equalsIgnoreCase(fragment.getTag())) {
				fixActionBar(FRAGMENT_SETTINGS);
				fragment = new SettingsFragment();
				fm.beginTransaction()
						.replace(CONTAINER, fragment, FRAGMENT_SETTINGS)
						.commit();
			}

			headerSaveButton.setText(getResources().getString(
					R.string.settings_logout));
			headerTitle.setText(getResources().getString(
					R.string.header_title_settings));
			getSlidingMenu().showContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Workout of the Month Button listener.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onWorkoutOfTheMonthClicked(View v) {
		try {
			fixBackStack();

			if (fragment != null
					&& !FRAGMENT_WORKOUT_OF_THE_MONTH.equalsIgnoreCase(fragment
							.getTag())) {

				if (getSharedPreferencesManager().readGoals() == null) {
					if (!inBackgroung) {
						showNoProfileDialog(FRAGMENT_WORKOUT_OF_THE_MONTH);
					} else {
						scheduleForOnResume = true;
						to = FRAGMENT_WORKOUT_OF_THE_MONTH;
					}
				} else {
					fixActionBar(FRAGMENT_WORKOUT_OF_THE_MONTH);
					fragment = new WorkoutOfTheMonthFragment();
					fm.beginTransaction()
							.replace(CONTAINER, fragment,
									FRAGMENT_WORKOUT_OF_THE_MONTH).commit();
				}
			}
			// This runs even when no fragment was loaded. It leaves the header in the workout
			// layout, with only the menu button visible.
			fixActionBar(FRAGMENT_WORKOUT);
			headerSaveButton.setText(getResources().getString(
					R.string.save_button_header));
			headerTitle.setText(getResources().getString(
					R.string.workout_of_the_month));
			getSlidingMenu().showContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Functional Zone Button listener.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onFunctionalZoneClicked(View v) {
		try {
			fixBackStack();

			if (fragment != null
					&& !FRAGMENT_FUNCTIONALZONE.equalsIgnoreCase(fragment
							.getTag())) {

				if (getSharedPreferencesManager().readGoals() == null) {
					if (!inBackgroung) {
						showNoProfileDialog(FRAGMENT_FUNCTIONALZONE);
					} else {
						scheduleForOnResume = true;
						to = FRAGMENT_FUNCTIONALZONE;
					}
				} else {
					fixActionBar(FRAGMENT_FUNCTIONALZONE);
					fragment = new FunctionalZoneFragment();
					fm.beginTransaction()
							.replace(CONTAINER, fragment, FRAGMENT_FUNCTIONALZONE)
							.commit();
				}
			}

			headerSaveButton.setText(getResources().getString(
					R.string.save_button_header));
			headerTitle.setText(getResources().getString(
					R.string.functional_zone_title));
			getSlidingMenu().showContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the create workout fragment on the given tab and adds it to the
	 * backstack.
	 */
	public void onCreateWorkout(int tab) {
		fixActionBar(FRAGMENT_CREATE_WORKOUT);
		
		CreateExercises_MainFragment mFragment = new CreateExercises_MainFragment();
		Bundle bundleArgs = new Bundle();
		bundleArgs.putInt("open_tab", tab);
		mFragment.setArguments(bundleArgs);
		
		// This is the only screen added to the back stack. Its entry name equals its tag, which
		// fixBackStack relies on. onBackPressed pops it and does not close the activity.
		fm.beginTransaction()
				.replace(CONTAINER, mFragment, FRAGMENT_CREATE_WORKOUT)
				.addToBackStack(FRAGMENT_CREATE_WORKOUT).commit();
		// This title is a fixed literal, while the other titles come from string resources.
		headerTitle.setText("MAAK EEN WORKOUT AAN");
	}

	/**
	 * Free Wheel Button listener.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onFreeWheelClicked(View v) {
		if (getSharedPreferencesManager().readGoals() == null) {
			showNoProfileDialog(FRAGMENT_FREEWHEEL);
		} else {
			onCreateWorkout(0);
		}
		getSlidingMenu().showContent();
	}

	/**
	 * Shows the no profile Dialog and stores which fragment is supposed to be
	 * loaded next.
	 * 
	 * @param afterwards_go_to
	 *            The fragment that needs to be loaded when pressing ok on the
	 *            current Dialog shown.
	 */
	private void showNoProfileDialog(String afterwards_go_to) {
		// The target page is kept in preferences, not in the field, so the dialog can read it
		// after the activity is recreated.
		to = null;
		editor.remove("to").commit();
		editor.putString("to", afterwards_go_to).commit();

		try {
			NoProfileDialog no_profile_dialog = new NoProfileDialog();
			// Not cancelable, so the user has to confirm and go on to the stored target.
			no_profile_dialog.setCancelable(false);
			no_profile_dialog.show(getSupportFragmentManager(), TAG);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Set after super so the state save is complete first. From here on, fragment commits are
		// avoided until onResume.
		inBackgroung = true;
	}

	private void noProfileForOnResume() {
		if (scheduleForOnResume) {
			scheduleForOnResume = false;
			// "to" holds the page that was requested while the activity was in the background.
			showNoProfileDialog(to);
			to = null;
		}

		inBackgroung = false;
	}

	/**
	 * Info Menu About Button listener.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onInfoMenuAboutClicked(View v) {

		try {
			if (fragment != null
					&& !FRAGMENT_INFOABOUT.equalsIgnoreCase(fragment.getTag())) {
				fixActionBar(FRAGMENT_INFOABOUT);
				fragment = new InfoAboutFragment();
				fm.beginTransaction()
						.replace(CONTAINER, fragment, FRAGMENT_INFOABOUT)
						.commit();
			}

			headerTitle.setText(getResources().getString(
					R.string.info_menu_about));
			getSlidingMenu().showContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Info Menu Terms and Conditions Button listener.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onInfoMenuTermsClicked(View v) {

		try {
			if (fragment != null
					&& !FRAGMENT_INFOTERMS
							.equalsIgnoreCase(fragment.getTag())) {
				fixActionBar(FRAGMENT_INFOTERMS);
				fragment = new InfoTermsFragment();
				fm.beginTransaction()
						.replace(CONTAINER, fragment, FRAGMENT_INFOTERMS)
						.commit();
			}

			headerTitle.setText(getResources()
					.getString(R.string.info_menu_tc));
			getSlidingMenu().showContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Info Menu Disclaimer Button listener.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onInfoMenuDisclaimerClicked(View v) {

		try {
			if (fragment != null
					&& !FRAGMENT_INFODISCLAIMER.equalsIgnoreCase(fragment
							.getTag())) {
				fixActionBar(FRAGMENT_INFODISCLAIMER);
				fragment = new InfoDisclaimerFragment();
				fm.beginTransaction()
						.replace(CONTAINER, fragment, FRAGMENT_INFODISCLAIMER)
						.commit();
			}

			headerTitle.setText(getResources().getString(
					R.string.info_menu_disclaimer));
			getSlidingMenu().showContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Info Menu Copyright Button listener.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onInfoMenuCopyrightClicked(View v) {

		try {
			if (fragment != null
					&& !FRAGMENT_INFOCOPYRIGHT.equalsIgnoreCase(fragment
							.getTag())) {
				fixActionBar(FRAGMENT_INFOCOPYRIGHT);
				fragment = new InfoCopyrightFragment();
				fm.beginTransaction()
						.replace(CONTAINER, fragment, FRAGMENT_INFOCOPYRIGHT)
						.commit();
			}

			headerTitle.setText(getResources().getString(
					R.string.info_menu_copyright));
			getSlidingMenu().showContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Info Menu Demo Button listener.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onInfoMenuDemoClicked(View v) {

		try {
			// The contact page is loaded first, so the demo activity opens on top of it.
			onContactClicked(null);

			Intent demo_dialog_intent = new Intent(HomeActivity.this,
					ActivityDialogStyle.class);
			startActivity(demo_dialog_intent);

			getSlidingMenu().showContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Info Menu Feedback Button listener, it will prompt the email activity
	 * with some info already filled in.
	 * 
	 * @param v
	 *            The clicked View, not used.
	 */
	public void onInfoMenuFeedbackClicked(View v) {

		try {
			String subject = getResources().getString(
					R.string.info_menu_feedback_email_subject);
			String address = getResources().getString(
					R.string.info_menu_feedback_email_address);

			SocialSharingUtils.sendEmail(getApplicationContext(), address,
					subject, "", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the SlidingMenu instance initialized in onCreate.
	 * 
	 * @return An instance of SlidingMenu.
	 */
	public SlidingMenu getCurrentSlidingMenu() {
		return slidingMenu;
	}

	/**
	 * Returns the header's Save button currently shown in the fragment which is
	 * shown.
	 * 
	 * @return Save button located in the header of the application pages.
	 */
	public Button getHeaderSaveButton() {
		return headerSaveButton;
	}

	/**
	 * Gets an instance of the Network Manager that has been instantiated in the
	 * BasicFitApplication class.
	 * 
	 * @return An instance of Network Manager.
	 */
	public NetworkManager getNetworkManager() {
		return ((BasicFitApplication) getApplication())
				.getNetworkManager();
	}

	/**
	 * Gets an instance of the Shared Preferences Manager that has been
	 * instantiated in the BasicFitApplication class.
	 * 
	 * @return An instance of Shared Preferences Manager.
	 */
	public SharedPreferencesManager getSharedPreferencesManager() {
		return ((BasicFitApplication) getApplication())
				.getSharedPreferencesManager();
	}

	/**
	 * Check what language the application is using and pick the menu layout
	 * accordingly.
	 * 
	 * @param context
	 *            The Context used to pick the proper View.
	 * @return A View that will be used as the menu.
	 */
	public static View disableFreeWheelForSpain(Context context) {
		View view_to_return;

		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();

		Log.i(TAG, "LANGUAGE: " + conf.locale.getLanguage());

		// Locales[4] selects the alternate menu layout. Any other language uses the standard menu.
		if (HttpUtils.Locales[4].split("_")[0].equalsIgnoreCase(conf.locale.getLanguage())) {

			view_to_return = LayoutInflater.from(context).inflate(
					R.layout.menu_frame33, null);

		} else {

			view_to_return = LayoutInflater.from(context).inflate(
					R.layout.menu_frame, null);
		}

		return view_to_return;
	}

	/**
	 * Check what language the application is using and hide the Free Wheel
	 * frame for the matching locale.
	 * 
	 * @param context
	 *            The Context used to pick the proper Resources.
	 * @param included_view
	 *            The View whose visibilty will be toggled.
	 */
	public static void disableFreeWheelForSpain(Context context,
			View included_view) {

		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();

		// For the same language as disableFreeWheelForSpain(Context), the view's background is
		// swapped for plain white and its freewhell_frame is hidden.
		if (HttpUtils.Locales[4].split("_")[0].equalsIgnoreCase(conf.locale.getLanguage())) {

			included_view.setBackgroundDrawable(null);
			included_view.setBackgroundColor(Color.WHITE);
			((RelativeLayout) included_view.findViewById(R.id.freewhell_frame))
					.setVisibility(View.GONE);

		}
	}

	/**
	 * Asks the user whether to leave the page and discard the unsaved workout.
	 */
	private void showSaveWorkoutDialog() {

		android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(
				context);
		alert.setTitle("Workout");
		alert.setMessage("Workout is not saved. Unsaved data will be discarded.\n Are sure you want to leave this page?");

		alert.setPositiveButton("Yes, Leave page",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {

						// The temporary workout is discarded and the flags are set as saved. The
						// nested onBackPressed then passes the unsaved check and pops normally.
						getSharedPreferencesManager().removeTempWorkout();
						getSharedPreferencesManager().isWorkoutSaved = true;
						getSharedPreferencesManager().isCreatingWorkout = false;
						onBackPressed();

					}
				});

		alert.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.cancel();
					}
				});
		alert.show();
	}

	/*
	 * Forwards the results of the picture and crop requests to the second profile
	 * setup dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SetupProfileStepTwoDialog.CODE_TAKE_PIC
				|| requestCode == SetupProfileStepTwoDialog.CODE_CROP_IMAGE) {
			// The dialog is not part of the fragment result routing, so the activity has to
			// forward these two request codes to it by hand.
			if (setupprofilestep2 != null) {
				setupprofilestep2.onActivityResult(requestCode, resultCode,
						data);
			}
		}
	}

	/**
	 * Callback for clicks on the header's Save button.
	 */
	public interface OnSaveButtonClick {
		public void onSaveButtonClicked();
	}

	/**
	 * Positions the header title between the currently visible header buttons.
	 */
	private class SetVisibilityListener implements
			CustomButton.onSetVisibilityChangedListener {

		@Override
		public void onSetVisibilityChanged() {

			RelativeLayout.LayoutParams layoutp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			// With only a left-side button visible, the title is laid out without anchors to the
			// side buttons. The pairs below anchor it between the left and right buttons that are
			// shown.
			if ((headerBackButton.getVisibility() == View.VISIBLE || menuButton
					.getVisibility() == View.VISIBLE)
					&& headerSaveButton.getVisibility() == View.GONE
					&& infoSliderButton.getVisibility() == View.GONE) {

				layoutp.addRule(RelativeLayout.RIGHT_OF, -1);
				layoutp.addRule(RelativeLayout.LEFT_OF, -1);

			} else if (menuButton.getVisibility() == View.VISIBLE
					&& headerSaveButton.getVisibility() == View.VISIBLE) {
				layoutp.addRule(RelativeLayout.RIGHT_OF, menuButton.getId());
				layoutp.addRule(RelativeLayout.LEFT_OF,
						headerSaveButton.getId());
			} else if (headerBackButton.getVisibility() == View.VISIBLE
					&& headerSaveButton.getVisibility() == View.VISIBLE) {
				layoutp.addRule(RelativeLayout.RIGHT_OF,
						headerBackButton.getId());
				layoutp.addRule(RelativeLayout.LEFT_OF,
						headerSaveButton.getId());
			} else if (menuButton.getVisibility() == View.VISIBLE
					&& infoSliderButton.getVisibility() == View.VISIBLE) {
				layoutp.addRule(RelativeLayout.RIGHT_OF, menuButton.getId());
				layoutp.addRule(RelativeLayout.LEFT_OF,
						infoSliderButton.getId());
			} else if (headerBackButton.getVisibility() == View.VISIBLE
					&& infoSliderButton.getVisibility() == View.VISIBLE) {
				layoutp.addRule(RelativeLayout.RIGHT_OF,
						headerBackButton.getId());
				layoutp.addRule(RelativeLayout.LEFT_OF,
						infoSliderButton.getId());
			}

			layoutp.addRule(RelativeLayout.CENTER_IN_PARENT);
			headerTitle.setLayoutParams(layoutp);
			headerTitle.setGravity(Gravity.CENTER);
		}
	}

}
