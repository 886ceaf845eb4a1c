/*
 * Asks the user, as step four of the profile wizard, how long a workout should last, offering six
 * durations of which the focus passed in the arguments hides two. Each radio selection writes the
 * duration in seconds to the default shared preferences under profile_time. The same key is read
 * back to pre-check the matching button when the dialog is built. The back button replaces this
 * dialog with step three, and the accept button commits the time and replaces it with step five,
 * handing the host HomeActivity to the next dialog.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;
import com.sysavan.basicfit.utils.WorkoutConstants;

public class SetUpProfileStepFourDialog extends DialogFragment {
	public static final String TEXT = "text";
	private int step = 4;
	private int totalSteps = 4;
	
	private RadioButton option15, option30, option45, option60, option75, option90;
	
	/**
	 * selectedTime is in seconds; 45 * 60 = 2700 is what the accept button stores when no stored
	 * time matches a button and the user picks none.
	 */
	private int chosenOption = 0, selectedTime = 45 * 60;
	/**
	 * Time stored by an earlier visit to this step, read fresh each time the dialog is built; 0
	 * when none was stored.
	 */
	private int prefOption;
	

	public HomeActivity activity;

	private String text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();

		if (b != null) {
			text = b.getString(TEXT);
			// Focus arrives through the arguments, not preferences, and stays 0 when no arguments
			// are passed; it only decides which time buttons displayTimeOptions hides.
			chosenOption = b.getInt("profile_focus");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The host, also when the system recreates this dialog without the caller setting it.
		activity = (HomeActivity) getActivity();
		Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogThemeNoFull);
		dialog.setContentView(R.layout.dialog_profile_step4);
		
		prefOption = PreferenceManager.getDefaultSharedPreferences(activity).getInt("profile_time", 0);
		
		ImageView closeButton = (ImageView) dialog.findViewById(R.id.close_button);
		TextView closeText = (TextView) dialog.findViewById(R.id.close_text);
		TextView stepOfText = (TextView) dialog.findViewById(R.id.step_x_of_x);
		
		TextView title = (TextView) dialog.findViewById(R.id.profile_step_3_title);
		title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
		closeText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
		// With step at 4, the back label is formatted with 3 and the step counter with 5.
		closeText.setText(String.format(activity.getString(R.string.back_to_step_x), step - 1));
		stepOfText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
		stepOfText.setText(String.format(activity.getString(R.string.step_x_of_x),step + 1));
		
		closeButton.setImageResource(R.drawable.back);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going back opens step three as a non-cancelable dialog and closes this one; any
				// time already picked is in preferences, so reopening this step restores it.
				SetUpProfileStepThreeDialog newFragment = new SetUpProfileStepThreeDialog();
				newFragment.activity = activity;
				newFragment.show(getFragmentManager(), "dialog");
				newFragment.setCancelable(false);
				dismiss();								
			}
		});
		
		TextView takePictureText = (TextView) dialog.findViewById(R.id.makePhotoTextview);
		takePictureText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
		
		title.getPaint().setAntiAlias(true);
		title.getPaint().setSubpixelText(true);
		
		closeText.getPaint().setAntiAlias(true);
		closeText.getPaint().setSubpixelText(true);
		
		stepOfText.getPaint().setAntiAlias(true);
		stepOfText.getPaint().setSubpixelText(true);
		
		takePictureText.getPaint().setAntiAlias(true);
		takePictureText.getPaint().setSubpixelText(true);
		
		
		option15 = (RadioButton)dialog.findViewById(R.id.profile_step4_time_btn15);
		option30 = (RadioButton)dialog.findViewById(R.id.profile_step4_time_btn30);
		option45 = (RadioButton)dialog.findViewById(R.id.profile_step4_time_btn45);
		option60 = (RadioButton)dialog.findViewById(R.id.profile_step4_time_btn60);
		option75 = (RadioButton)dialog.findViewById(R.id.profile_step4_time_btn75);
		option90 = (RadioButton)dialog.findViewById(R.id.profile_step4_time_btn90);
		
		option15.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_roman.ttf"));
		option30.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_roman.ttf"));
		option45.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_roman.ttf"));
		option60.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_roman.ttf"));
		option75.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_roman.ttf"));
		option90.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_roman.ttf"));
		
		option15.getPaint().setSubpixelText(true);
		option15.getPaint().setAntiAlias(true);
		option30.getPaint().setSubpixelText(true);
		option30.getPaint().setAntiAlias(true);
		option45.getPaint().setSubpixelText(true);
		option45.getPaint().setAntiAlias(true);
		option60.getPaint().setSubpixelText(true);
		option60.getPaint().setAntiAlias(true);
		option75.getPaint().setSubpixelText(true);
		option75.getPaint().setAntiAlias(true);
		option90.getPaint().setSubpixelText(true);
		option90.getPaint().setAntiAlias(true);
		
		// Must run after the six buttons are looked up, since it changes their visibility.
		displayTimeOptions();
		
		Button acceptButton = (Button) dialog.findViewById(R.id.restore_password_dismissButton);
		acceptButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/frutiger_lt_std_extra_black_condensed.ttf"));
		acceptButton.setText(activity.getString(R.string.profile_afronden));
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
					// Committed before step five is shown, because step five reads profile_time
					// from preferences when it builds its dialog; commit writes synchronously.
					edit.putInt("profile_time", selectedTime).commit();
					
					SetUpProfileStepFiveDialog newFragment = new SetUpProfileStepFiveDialog();
					newFragment.activity = activity;
					newFragment.show(getFragmentManager(), "dialog");
					newFragment.setCancelable(false);
					
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		RadioGroup timeRadioGroup = (RadioGroup)dialog.findViewById(R.id.profile_step4_time_radiogroup);
		
		// One editor serves every selection change; each case commits right away, so the last
		// picked time is stored even if the user leaves through the back button.
		final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		
		timeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button maps to its minutes times 60, so 15 gives 900 seconds and 90 gives
				// 5400; an unknown id changes nothing.
				switch (checkedId) {
				case R.id.profile_step4_time_btn15:
					selectedTime = 60 * 15;
					edit.putInt("profile_time", selectedTime).commit();
					
					break;
				case R.id.profile_step4_time_btn30:
					selectedTime = 60 * 30;
					edit.putInt("profile_time", selectedTime).commit();
					break;
				case R.id.profile_step4_time_btn45:
					selectedTime = 60 * 45;
					edit.putInt("profile_time", selectedTime).commit();
					break;
				case R.id.profile_step4_time_btn60:
					selectedTime = 60 * 60;
					edit.putInt("profile_time", selectedTime).commit();
					break;
				case R.id.profile_step4_time_btn75:
					selectedTime = 60 * 75;
					edit.putInt("profile_time", selectedTime).commit();
					break;
				case R.id.profile_step4_time_btn90:
					selectedTime = 60 * 90;
					edit.putInt("profile_time", selectedTime).commit();
					break;
				default:
					break;
				}
				
			}
		});
		
		// The listener is registered above before this check, so checking the stored button also
		// sets selectedTime to the stored value. A stored value matching no button, such as 0 on a
		// first visit, leaves every button unchecked.
		switch (prefOption) {
		case 60 * 15:
			timeRadioGroup.check(R.id.profile_step4_time_btn15);
			break;
		case 60 * 30:
			timeRadioGroup.check(R.id.profile_step4_time_btn30);
			break;
		case 60 * 45:
			timeRadioGroup.check(R.id.profile_step4_time_btn45);
			break;
		case 60 * 60:
			timeRadioGroup.check(R.id.profile_step4_time_btn60);
			break;
		case 60 * 75:
			timeRadioGroup.check(R.id.profile_step4_time_btn75);
			break;
		case 60 * 90:
			timeRadioGroup.check(R.id.profile_step4_time_btn90);
			break;
		default:
			break;
		}
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialogInterface) {
			}
		});

		return dialog;
	}
	
	/**
	 * Hides two of the six durations per focus: performance drops 75 and 90 minutes, balance drops
	 * 15 and 30, and shape drops 15 and 90; any other value shows all six.
	 */
	private void displayTimeOptions() {
		switch (chosenOption) {
		case WorkoutConstants.FOCUS_PERFORMANCE: //endurance
			//short time
			option75.setVisibility(View.GONE);
			option90.setVisibility(View.GONE);
			break;

		case WorkoutConstants.FOCUS_BALANCE: //balance
			option15.setVisibility(View.GONE);
			option30.setVisibility(View.GONE);
			break;

		case WorkoutConstants.FOCUS_SHAPE: //shape
			option15.setVisibility(View.GONE);
			option90.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
}
