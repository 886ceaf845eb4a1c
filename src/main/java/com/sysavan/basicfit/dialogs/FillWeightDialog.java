/*
 * Shows the fixed message from dialog_fill_weight with one button that dismisses the dialog. It
 * takes no arguments and reports nothing back to the host.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysavan.basicfit.R;

public class FillWeightDialog extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_fill_weight);
		Button dismissButton = (Button)dialog.findViewById(R.id.fill_weight_dialog_ok_button);
		TextView message = (TextView)dialog.findViewById(R.id.fill_weight_dialog_message);
		// The message and the button both use DIN-Bold, and each loads it from assets separately.
		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		dismissButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Any exception from dismiss is printed and otherwise ignored.
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return dialog;
	}
}
