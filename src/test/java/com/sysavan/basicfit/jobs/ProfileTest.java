/*
 * Drives the profile flows end to end under Robolectric: the four-step set-up wizard on first
 * entry and across activity recreation, the goals page, the profile page with its picture, and the
 * family invitation screen. Each test logs in, opens HomeActivity and works the views by id. It
 * then checks SharedPreferences, the stored entities and what `server` recorded. The private
 * helpers find a showing dialog fragment, make a plain red bitmap, and answer the camera and crop
 * requests in the order the app starts them for a result.
 */
package com.sysavan.basicfit.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.ActivityDialogStyle;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.activities.InviteFamilyActivity;
import com.sysavan.basicfit.activities.TakePictureActivity;
import com.sysavan.basicfit.dialogs.FillAllFieldsDialog;
import com.sysavan.basicfit.dialogs.SavedConfirmationDialog;
import com.sysavan.basicfit.dialogs.SetUpProfileStepFourDialog;
import com.sysavan.basicfit.dialogs.SetUpProfileStepOneDialog;
import com.sysavan.basicfit.dialogs.SetUpProfileStepThreeDialog;
import com.sysavan.basicfit.dialogs.SetupProfileStepTwoDialog;
import com.sysavan.basicfit.entities.LoginData;
import com.sysavan.basicfit.entities.Profile;
import com.sysavan.basicfit.entities.WorkoutCalculation;
import com.sysavan.basicfit.fragments.WorkoutFragmentNew;
import com.sysavan.basicfit.utils.WorkoutCalculationHelper;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** J11 the set-up wizard, J12 set your goals, J13 the profile page and J14 invite family. */
public class ProfileTest extends AppTestCase {

	/** The shown dialog fragment of that type. */
	@SuppressWarnings("unchecked")
	private static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
		// Walks every fragment the support manager holds and returns the first one of the asked
		// type whose dialog exists and is showing, so a dismissed instance of the same class is
		// passed over.
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null
					&& ((DialogFragment) f).getDialog().isShowing()) {
				return (T) f;
			}
		}
		// Failing with AssertionError instead of returning null lets tests use the call as an
		// assertion; savedDialogShown catches exactly this error to answer false.
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static Bitmap picture() {
		// A 64 by 48 ARGB bitmap filled with one colour is enough to give the app a non-empty
		// image; both the written picture files and the camera answer with a "data" extra use it.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		return bitmap;
	}

	/**
	 * Answers the camera request, then runs CropImage on what the app asks it and hands back its
	 * answer; returns that crop request.
	 */
	private static Intent takePicture(Activity activity, Intent cameraAnswer) {
		// Pops, not peeks, the oldest request started for a result, so the camera request must be
		// next in the shadow's queue; a caller that only peeked earlier leaves it there for this
		// step.
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, cameraAnswer);
		// The crop request only appears after the camera result has been delivered, which is why
		// the two are taken in this order.
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		// Runs the real CropImage activity through its lifecycle on the app's own request, so its
		// result intent is what that activity produces from the given path.
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		// The cropper's result is fed back under the crop request so the app's result handling can
		// match it.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		return crop.intent;
	}

	private File pictureFile(String name) throws Exception {
		// Written into the app's files directory, so the path can be handed to the app and read
		// back later.
		File file = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static boolean savedDialogShown(HomeActivity home) {
		// Turns the throwing lookup into a boolean, so it can serve as a condition that is retried
		// until true instead of failing on the first check.
		try {
			return dialog(home, SavedConfirmationDialog.class) != null;
		} catch (AssertionError e) {
			return false;
		}
	}

	@Test
	public void wizardOnFirstEntryStoresAndSendsProfileAndGoals() throws Exception {
		logInAndLoad();
		HomeActivity home = open(HomeActivity.class);
		Dialog step1 = dialog(home, SetUpProfileStepOneDialog.class).getDialog();
		int[] fields = { R.id.profile_step1_firstname_edit, R.id.profile_step1_lastname_edit,
				R.id.profile_step1_length_edit, R.id.profile_step1_weight_edit, R.id.profile_step1_age_edit };
		String[] values = { "Anna", "Smit", "170", "65", "28" };
		int[] warnings = { R.string.profile_step1_warning_firstname, R.string.profile_step1_warning_lastname,
				R.string.profile_step1_warning_length, R.string.profile_step1_warning_weight,
				R.string.profile_step1_warning_age };
		// Each pass presses next while field i is still empty, expects the warning for that field,
		// closes it and only then fills the field. On the first pass nothing is filled and the
		// first-name warning must show; on the last pass four fields are filled and only the age
		// warning remains. The warnings must therefore come in field order.
		for (int i = 0; i < fields.length; i++) {
			click(step1.findViewById(R.id.restore_password_dismissButton));
			assertTrue(dialogText().contains(home.getString(warnings[i])));
			dialog(home, FillAllFieldsDialog.class).dismiss();
			((EditText) step1.findViewById(fields[i])).setText(values[i]);
		}
		// Picking female before next is why the stored gender is expected to be 1.
		click(step1.findViewById(R.id.profile_step1_female));
		click(step1.findViewById(R.id.restore_password_dismissButton));
		assertEquals("Anna", prefs.getString("profile_firstname", null));
		assertEquals(170, prefs.getInt("profile_length", 0));
		assertEquals(1, prefs.getInt("profile_gender", 0));

		SetupProfileStepTwoDialog step2 = dialog(home, SetupProfileStepTwoDialog.class);
		// Step two refuses to go on without a picture and shows its own warning.
		click(step2.getView().findViewById(R.id.restore_password_dismissButton));
		assertTrue(dialogText().contains(home.getString(R.string.profile_step2_nopictureadded)));
		dialog(home, FillAllFieldsDialog.class).dismiss();
		click(step2.getView().findViewById(R.id.btn_profile_camera));
		// the camera writes its picture where the app asked
		Uri output = shadowOf(home).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = new File(output.getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// An empty answer is enough, since the picture already sits at the output path.
		Intent crop = takePicture(home, new Intent());
		// The crop request and the stored profile_image must both carry that same path.
		assertEquals(photo.getPath(), crop.getStringExtra(CropImage.IMAGE_PATH));
		assertEquals(photo.getPath(), prefs.getString("profile_image", null));
		assertNotNull(((ImageView) step2.getView().findViewById(R.id.take_picture_the_pic)).getDrawable());
		click(step2.getView().findViewById(R.id.restore_password_dismissButton));

		Dialog step3 = dialog(home, SetUpProfileStepThreeDialog.class).getDialog();
		ViewGroup options = step3.findViewById(R.id.profile_step_3_exerciseContainer);
		// The exercise list is built with three children; the third one is picked.
		assertEquals(3, options.getChildCount());
		click(options.getChildAt(2).findViewById(R.id.profile_step3_exercise_option));
		click(step3.findViewById(R.id.restore_password_dismissButton));
		// With the third option chosen, the stored focus is 100 and the goals later sent carry the
		// focus Endurance.
		assertEquals(100, prefs.getInt("profile_focus", 0));

		Dialog step4 = dialog(home, SetUpProfileStepFourDialog.class).getDialog();
		// In this flow the 90 choice is hidden.
		assertEquals(View.GONE, step4.findViewById(R.id.profile_step4_time_btn90).getVisibility());
		click(step4.findViewById(R.id.profile_step4_time_btn30));
		click(step4.findViewById(R.id.restore_password_dismissButton));

		// Profile and goals are both sent, and the checks begin only once both have reached the
		// server.
		waitFor(() -> server.getGoals(MEMBER) != null && server.getProfile(MEMBER) != null);
		JsonObject goals = server.getGoals(MEMBER);
		assertEquals("Endurance", goals.get("focus").getAsString());
		// Choosing the 30 button leads to a sent time of 1800, which is 30 times 60.
		assertEquals(1800, goals.get("time").getAsInt());
		assertEquals(65, goals.get("current_kg").getAsInt());
		assertEquals(170, goals.get("current_cm").getAsInt());
		JsonObject profile = server.getProfile(MEMBER);
		assertEquals(1, profile.get("gender").getAsInt());
		assertEquals(65, profile.get("weight").getAsInt());
		Gson gson = new Gson();
		// Compared as Gson JSON, so the stored plan must match the helper's result for these
		// arguments field by field, not by identity.
		assertEquals(gson.toJson(new WorkoutCalculationHelper().calculateTrainingTime(201, 100, 1800)),
				gson.toJson(app.getSharedPreferencesManager().readWorkoutCalculations()));
		assertEquals("Endurance", app.getSharedPreferencesManager().readGoals().getFocus());
		assertEquals(1, app.getSharedPreferencesManager().readProfile().getUserGender().intValue());
		// The wizard ends on the home fragment.
		assertEquals("fragment_home", page(home).getTag());

		// Advances the main looper's clock by three seconds so delayed work posted at the end of
		// the wizard runs before the completion flag and the next activity are checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(prefs.getBoolean("profile_setup_complete", false));
		// firstLaunch is checked only after the dialog-style activity has been started, and must
		// be cleared by then.
		next(home, ActivityDialogStyle.class);
		assertFalse(prefs.getBoolean("firstLaunch", true));
	}

	/** J11: wizard steps recreated by a rotation go on to the end. */
	@Test
	public void wizardStepsOutliveARotation() throws Exception {
		logInAndLoad();
		// A stored picture path lets step two go on without a photo, which the previous test shows
		// it otherwise refuses.
		prefs.edit().putString("profile_image", pictureFile("avatar.jpeg").getPath()).commit();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		// recreate destroys and rebuilds the activity as a configuration change does, so the
		// wizard dialogs must come back from saved state. controller.get() is asked again each
		// time because the earlier instance is gone.
		controller.recreate();
		HomeActivity home = controller.get();
		Dialog step1 = dialog(home, SetUpProfileStepOneDialog.class).getDialog();
		((EditText) step1.findViewById(R.id.profile_step1_firstname_edit)).setText("Anna");
		((EditText) step1.findViewById(R.id.profile_step1_lastname_edit)).setText("Smit");
		((EditText) step1.findViewById(R.id.profile_step1_length_edit)).setText("170");
		((EditText) step1.findViewById(R.id.profile_step1_weight_edit)).setText("65");
		((EditText) step1.findViewById(R.id.profile_step1_age_edit)).setText("28");
		click(step1.findViewById(R.id.restore_password_dismissButton));
		// Step two passes straight through because of the preset picture.
		click(dialog(home, SetupProfileStepTwoDialog.class).getView().findViewById(R.id.restore_password_dismissButton));

		controller.recreate();
		home = controller.get();
		Dialog step3 = dialog(home, SetUpProfileStepThreeDialog.class).getDialog();
		ViewGroup options = step3.findViewById(R.id.profile_step_3_exerciseContainer);
		click(options.getChildAt(2).findViewById(R.id.profile_step3_exercise_option));
		click(step3.findViewById(R.id.restore_password_dismissButton));

		controller.recreate();
		home = controller.get();
		Dialog step4 = dialog(home, SetUpProfileStepFourDialog.class).getDialog();
		click(step4.findViewById(R.id.profile_step4_time_btn30));
		click(step4.findViewById(R.id.restore_password_dismissButton));

		// A last recreation after the final step checks that finishing the wizard also survives
		// it.
		controller.recreate();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(prefs.getBoolean("profile_setup_complete", false));
		assertEquals("Endurance", app.getSharedPreferencesManager().readGoals().getFocus());
	}

	@Test
	public void goalsNeedAllFieldsThenStorePlanSendAndOpenTheTarget() throws Exception {
		logInAndLoad();
		final HomeActivity home = openHome();
		// With no goals stored, opening the monthly workout shows the no-profile dialog, whose
		// button leads to the goals page.
		menu(home, R.id.menu_button, "Workout van de maand");
		click(dialog(home, com.sysavan.basicfit.dialogs.NoProfileDialog.class).getDialog()
				.findViewById(R.id.create_profile_button));
		View goals = page(home).getView();
		// Saving the empty form shows the fill-all-fields warning and stores no goals.
		click(home.findViewById(R.id.header_save_button));
		assertTrue(dialogText().contains(home.getString(R.string.set_goals_fragment_dlg_fill_all_fields_warning_title)));
		dialog(home, FillAllFieldsDialog.class).dismiss();
		assertNull(app.getSharedPreferencesManager().readGoals());

		click(goals.findViewById(R.id.perfomance_radio));
		click(goals.findViewById(R.id.circular_training));
		RadioButton time = goals.findViewById(R.id.time_60);
		// The 60 time choice must be enabled once a focus and a type are picked.
		assertTrue(time.isEnabled());
		click(time);
		((EditText) goals.findViewById(R.id.userWeight)).setText("80");
		((EditText) goals.findViewById(R.id.userHeight)).setText("180");
		((EditText) goals.findViewById(R.id.userAge)).setText("30");
		click(home.findViewById(R.id.header_save_button));
		waitFor(() -> savedDialogShown(home));

		Gson gson = new Gson();
		// The stored plan must match the helper's result for 200, 100 and 3600; 3600 is also the
		// time that is sent.
		WorkoutCalculation plan = new WorkoutCalculationHelper().calculateTrainingTime(200, 100, 3600);
		assertEquals(gson.toJson(plan), gson.toJson(app.getSharedPreferencesManager().readWorkoutCalculations()));
		JsonObject sent = server.getGoals(MEMBER);
		assertEquals("Endurance", sent.get("focus").getAsString());
		assertEquals("Circular", sent.get("type").getAsString());
		assertEquals(3600, sent.get("time").getAsInt());
		assertEquals(80, sent.get("current_kg").getAsInt());
		// 80 kg at 180 cm gives 80 / 1.8² = 80 / 3.24 ≈ 24.69, checked to within 0.01.
		assertEquals(24.69, sent.get("current_bmi").getAsDouble(), 0.01);
		assertEquals(30, app.getSharedPreferencesManager().readGoals().getAge().intValue());

		// Dismissing the saved dialog first sets the monthly workout tag; the page only later
		// turns out to be a WorkoutFragmentNew, so that part is waited for.
		click(dialog(home, SavedConfirmationDialog.class).getDialog().findViewById(R.id.goals_saved_dismiss_button));
		assertEquals("fragment_workout_of_the_month", page(home).getTag());
		waitFor(() -> page(home) instanceof WorkoutFragmentNew);
	}

	@Test
	public void reopenedGoalsSaveAsTheyWere() throws Exception {
		logInAndLoad();
		// Goals are stored before the page opens, and saving without touching anything must send
		// them back unchanged.
		storeGoals(100, 100, 60);
		HomeActivity home = openHome();
		menu(home, R.id.menu_button, "Doelen instellen");
		click(home.findViewById(R.id.header_save_button));
		waitFor(() -> savedDialogShown(home));
		JsonObject sent = server.getGoals(MEMBER);
		// The stored 60 comes back as 3600, both in the sent goals and as the stored plan's target
		// time.
		assertEquals(3600, sent.get("time").getAsInt());
		assertEquals(100, sent.get("level").getAsInt());
		assertEquals(3600, app.getSharedPreferencesManager().readWorkoutCalculations().getTargetTime());
	}

	@Test
	public void goalsWithoutSavedOnesShowTheProfileFocusAndTime() throws Exception {
		logInAndLoad();
		// Only the profile's focus and time are stored, with no goals, so the page must take its
		// checked buttons from them: focus 101 checks the balance button and not shape, and time
		// 3600 checks the 60 button.
		prefs.edit().putInt("profile_focus", 101).putInt("profile_time", 3600).commit();
		HomeActivity home = openHome();
		menu(home, R.id.menu_button, "Doelen instellen");
		View goals = page(home).getView();
		assertTrue(((RadioButton) goals.findViewById(R.id.balance_radio)).isChecked());
		assertFalse(((RadioButton) goals.findViewById(R.id.shape_radio)).isChecked());
		assertTrue(((RadioButton) goals.findViewById(R.id.time_60)).isChecked());
	}

	@Test
	public void profileShowsSavesAndSendsAndTakesAPicture() throws Exception {
		logInAndLoad();
		storeGoals(102, 50, 45);
		// The stored profile has gender 0, which the page shows as male.
		app.getSharedPreferencesManager().storeProfile(new Profile(80, 180, 0, "Kerkstraat 1", "1234 AB", "Utrecht",
				"030-1234567", "06-12345678", 30));
		final HomeActivity home = openHome();
		menu(home, R.id.menu_button, "Profiel");
		View page = page(home).getView();
		assertEquals("Jan Jansen", ((EditText) page.findViewById(R.id.profile_name)).getText().toString());
		assertEquals("Kerkstraat 1", ((EditText) page.findViewById(R.id.profile_address)).getText().toString());
		assertEquals("Utrecht", ((EditText) page.findViewById(R.id.profile_city)).getText().toString());
		assertTrue(((RadioButton) page.findViewById(R.id.male_radio_button)).isChecked());

		((EditText) page.findViewById(R.id.profile_address)).setText("Dorpsstraat 2");
		click(page.findViewById(R.id.female_radio_button));
		// Saving sends the changed address and gender together with the unchanged weight of 80.
		click(page.findViewById(R.id.save_profile_button));
		waitFor(() -> savedDialogShown(home));
		assertTrue(dialogText().contains(home.getString(R.string.user_profile_dialog_message)));
		JsonObject sent = server.getProfile(MEMBER);
		assertEquals("Dorpsstraat 2", sent.get("address").getAsString());
		assertEquals(1, sent.get("gender").getAsInt());
		assertEquals(80, sent.get("weight").getAsInt());
		click(dialog(home, SavedConfirmationDialog.class).getDialog().findViewById(R.id.goals_saved_dismiss_button));
		assertEquals("fragment_profile", page(home).getTag());
		// Leaving and reopening rebuilds the page, so the checks after it read the saved values
		// and not the edited views.
		menu(home, R.id.menu_button, "Home");
		menu(home, R.id.menu_button, "Profiel");
		page = page(home).getView();
		assertTrue(((RadioButton) page.findViewById(R.id.female_radio_button)).isChecked());
		assertEquals("Dorpsstraat 2", ((EditText) page.findViewById(R.id.profile_address)).getText().toString());
		// No picture has been taken yet, so the image view has no drawable.
		assertNull(((ImageView) page.findViewById(R.id.profile_picture)).getDrawable());

		click(page.findViewById(R.id.profile_picture_layout));
		final TakePictureActivity camera = next(home, TakePictureActivity.class);
		click(camera.findViewById(R.id.btn_profile_camera));
		// Here the camera answer carries the bitmap in its "data" extra, unlike the wizard, which
		// used the output file.
		takePicture(camera, new Intent().putExtra("data", picture()));
		assertNotNull(camera.findViewById(R.id.take_picture_the_pic).getBackground());
		click(camera.findViewById(R.id.btn_save_picture));
		waitFor(() -> camera.isFinishing());
		byte[] avatar = server.getAvatar(MEMBER);
		// The upload is checked only by its first two bytes, 0xFF 0xD8, the JPEG start-of-image
		// marker.
		assertEquals(0xFF, avatar[0] & 0xFF);
		assertEquals(0xD8, avatar[1] & 0xFF);

		menu(home, R.id.menu_button, "Home");
		menu(home, R.id.menu_button, "Profiel");
		assertNotNull(((ImageView) page(home).getView().findViewById(R.id.profile_picture)).getDrawable());

		// without the local copy the avatar comes from the server
		assertTrue(new File(home.getFilesDir(), "profile_avatar.jpeg").delete());
		// The delete must succeed, so the app kept its copy under exactly that name; the rebuilt
		// page may get its drawable late, hence the wait.
		menu(home, R.id.menu_button, "Home");
		menu(home, R.id.menu_button, "Profiel");
		waitFor(() -> ((ImageView) page(home).getView().findViewById(R.id.profile_picture)).getDrawable() != null);
	}

	@Test
	public void inviteFamilyShowsEachServerAnswer() throws Exception {
		logInAndLoad();
		HomeActivity home = openHome();
		menu(home, R.id.menu_button, "Profiel");
		click(page(home).getView().findViewById(R.id.profile_invite_family_btn));
		final InviteFamilyActivity invite = next(home, InviteFamilyActivity.class);
		final Button send = invite.findViewById(R.id.family_send);
		// Sending the empty form only shows the fill-all-fields message.
		click(send);
		assertTrue(dialogText().contains("Complete all fields."));

		// The five addresses line up with the five expected answers: the malformed first one
		// fails, the next three are accepted, and the fourth valid one is refused as one too many.
		// The server therefore ends with three invitations.
		String[] emails = { "geen-adres", "a@example.com", "b@example.com", "c@example.com", "d@example.com" };
		int[] answers = { R.string.invitation_failed, R.string.invitation_sent_successfully,
				R.string.invitation_sent_successfully, R.string.invitation_sent_successfully,
				R.string.too_many_invitations_sent };
		((EditText) invite.findViewById(R.id.family_last_name)).setText("Smit");
		((EditText) invite.findViewById(R.id.family_first_name)).setText("Anna");
		for (int i = 0; i < emails.length; i++) {
			((EditText) invite.findViewById(R.id.family_mailadres)).setText(emails[i]);
			click(send);
			// The dialog text is read only once the send button is enabled again.
			waitFor(() -> send.isEnabled());
			assertTrue(dialogText().contains(invite.getString(answers[i])));
		}
		assertEquals(3, server.getInvitations().size());
		// The malformed address is not recorded, so the first recorded invitation is the first
		// accepted address.
		assertEquals("a@example.com", server.getInvitations().get(0).get("email").getAsString());
	}

	@Test
	public void inviteFamilyIsForMembersOnly() throws Exception {
		// Logs in with a free session instead of a member one, stores the keys the other tests get
		// from logging in, and loads the exercises.
		LoginData data = app.getNetworkManager().freeLogin(app);
		prefs.edit().putString("current_user", "user_free").putString("login_type", "login_free").commit();
		app.getSharedPreferencesManager().storeLoginData(data);
		app.getNetworkManager().getExercises(app, null);
		HomeActivity home = openHome();
		menu(home, R.id.menu_button, "Profiel");
		click(page(home).getView().findViewById(R.id.profile_invite_family_btn));
		// For a free user the invite button starts no activity and shows the members-only message
		// instead.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(dialogText().contains("Alleen voor leden"));

		// the server refuses a free session too
		final InviteFamilyActivity invite = open(InviteFamilyActivity.class);
		((EditText) invite.findViewById(R.id.family_last_name)).setText("Smit");
		((EditText) invite.findViewById(R.id.family_first_name)).setText("Anna");
		((EditText) invite.findViewById(R.id.family_mailadres)).setText("a@example.com");
		// Opening the screen directly goes past the button's check, so the server must refuse on
		// its own, with the same message and no invitation stored.
		click(invite.findViewById(R.id.family_send));
		waitFor(() -> invite.findViewById(R.id.family_send).isEnabled());
		assertTrue(dialogText().contains("Alleen voor leden"));
		assertTrue(server.getInvitations().isEmpty());
	}
}
