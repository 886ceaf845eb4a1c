/*
 * Shows a two-button prompt built in onCreateDialog on a borderless style, offering "no thanks" or
 * "another exercise". Each button dismisses the dialog and then calls the listener registered
 * through its setter, so a button with no listener only closes the dialog. Fonts are applied after
 * the views are looked up, because setCustomTypeFace reads the view fields.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sysavan.basicfit.R;

public class SpecialExerciseDialog extends DialogFragment{
	private Button btn_stop;
	private Button btn_another_ex;
	private TextView message;
	private OnNoThanksListener noThanksListener;
	private OnAnotherExerciseListener anotherExerciseListener;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog is built directly rather than inflated as a fragment view, so every view is
		// looked up on the dialog itself.
		final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_special_exercise);
		/* Initializing all controls from dialog */
		message = (TextView) dialog.findViewById(R.id.special_exercise_message);

		btn_stop = (Button) dialog.findViewById(R.id.special_exercise_nop_button);
		btn_another_ex = (Button) dialog.findViewById(R.id.special_exercise_another_button);



		btn_stop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Dismisses only while showing; a failing dismiss is caught on its own, so the
					// listener still runs.
					if ( dialog != null && dialog.isShowing() ){
						try {
							dismiss();
						}catch(Exception e){e.printStackTrace();}

					}
					
					if ( noThanksListener != null ) {
						noThanksListener.onNoThanksListener();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		btn_another_ex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Dismissing first means a listener can show a new dialog without this one
					// still on screen.
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ( anotherExerciseListener != null ) {
					anotherExerciseListener.onAnotherExerciseListener();
				}
			}
		});


		// Must run after the field assignments above, or the typeface calls would find null views.
		setCustomTypeFace();


		return dialog;
	}

	private void setCustomTypeFace() {
		/*Set custom fonts on all text views*/

		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		btn_stop.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
		btn_another_ex.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
	}

	public static interface OnNoThanksListener {
		public void onNoThanksListener();
	}

	public static interface OnAnotherExerciseListener {
		public void onAnotherExerciseListener();
	}

	/**
	 * Registering null, or never calling a setter, leaves the matching button only dismissing the
	 * dialog.
	 */
	public void setOnAnotherExerciseListener(OnAnotherExerciseListener listener) {
		anotherExerciseListener = listener;
	}

	public void setOnNoThanksListener(OnNoThanksListener listener) {
		noThanksListener = listener;
	}
}
