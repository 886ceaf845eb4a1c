/*
 * Shows a borderless saved confirmation with a message from the arguments, then steers the hosting
 * HomeActivity when dismissed. The navigation target is not an argument: onCreateDialog reads it
 * from the TO key in default shared preferences and removes it at once, so each stored target
 * serves one dialog build. onDismiss skips navigation when the FROM argument equals PROFILE,
 * ignoring case, and otherwise picks a section from the stored target.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.activities.HomeActivity;

public class SavedConfirmationDialog extends DialogFragment {

	public static final String MESSAGE = "message";
	public static final String FROM = "from";
	public static final String TO = "to";
	public static final String GOALS = "goals";
	public static final String PROFILE = "profile";
	private String message;
	/**
	 * to starts as null and is filled only from preferences in onCreateDialog.
	 */
	private String from, to = null;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if(b != null) {
			message = b.getString(MESSAGE);
			from = b.getString(FROM);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		editor = preferences.edit();
		to = preferences.getString(TO, null);
		// commit writes the removal synchronously, so a later build of this dialog, such as a
		// recreation, reads null and falls through to home.
		editor.remove(TO).commit();
		
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_goals_saved);
		Button dismissButton = (Button)dialog.findViewById(R.id.goals_saved_dismiss_button);
		TextView titleView = (TextView)dialog.findViewById(R.id.goals_saved_title);
		titleView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));		
		TextView messageView = (TextView)dialog.findViewById(R.id.goals_saved_message);
		messageView.setText(message);
		messageView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		dismissButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});	
		return dialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		try{
			// With no FROM argument, from is null, this call throws, and the catch below prints
			// it, so no navigation happens.
			if(!from.equalsIgnoreCase(PROFILE) && getActivity() != null){
				HomeActivity a = (HomeActivity) getActivity();
				if(a != null){
					if("fragment_freewheel".equalsIgnoreCase(to)){
						a.onFreeWheelClicked(null);
					}else if("fragment_workout".equalsIgnoreCase(to)){
						a.onWorkoutClicked(null);
					}else if("fragment_workout_of_the_month".equalsIgnoreCase(to)){
						a.onWorkoutOfTheMonthClicked(null);
					}else if("fragment_functionalzone".equalsIgnoreCase(to)){
						a.onFunctionalZoneClicked(null);
					}else{
						a.onHomeClicked(null);
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}		
	}
}
