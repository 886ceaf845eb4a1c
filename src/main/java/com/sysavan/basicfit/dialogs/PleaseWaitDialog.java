/*
 * Builds a borderless wait dialog that the user cannot cancel; if building it throws, the error is
 * printed and null is returned instead.
 */
package com.sysavan.basicfit.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.sysavan.basicfit.R;

public class PleaseWaitDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = null;
		try{
			dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
			dialog.setContentView(R.layout.dialog_please_wait);
			dialog.setCancelable(false);	

		}catch(Exception ex){ex.printStackTrace(); dialog = null;}
		return dialog;
	}

}
