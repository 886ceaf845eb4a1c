package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.sysavan.basicfit.R;

/**
 * Notice about the new version of the app, shown on the login screen. It can't be cancelled, so
 * its own button closes it.
 */
public class NewAppDialog2 extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Set on the fragment, not the dialog: the fragment applies it to its dialog, blocking
		// back and outside taps.
		setCancelable(false);
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_new_app);

		Button closeButton = (Button) dialog.findViewById(R.id.new_app_close_button);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss() can throw once the state was saved; the exception is only logged.
				try {
					dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		return dialog;
	}
}
