/*
 * Shows a borderless dialog with a title, a message and one button. Pressing the button closes the
 * dialog, calls the RenameHomeButtonListener if one is set, and asks the hosting HomeActivity to
 * switch to the fragment_setyourgoals fragment.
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
import com.sysavan.basicfit.activities.HomeActivity;

public class NoProfileDialog extends DialogFragment{

	public interface RenameHomeButtonListener{
		public void renameHomeButtonListener();
	}
	
	/**
	 * Optional; set through setRenameHomeButtonListener and skipped when null.
	 */
	private RenameHomeButtonListener rhbl;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_no_profile);
		Button dismissButton = (Button)dialog.findViewById(R.id.create_profile_button);
		TextView title = (TextView)dialog.findViewById(R.id.no_profile_dialog_title);
		title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		
		TextView message = (TextView)dialog.findViewById(R.id.no_profile_dialog_message);
		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
		
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		dismissButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss has its own try block, so a failure there still lets the listener call
				// and the navigation below run.
				try{ 
					dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
					
				try{
					if(rhbl != null){
						rhbl.renameHomeButtonListener();
					}	
					
					// The cast throws when the host is not a HomeActivity; the catch below prints
					// the error and the switch is skipped.
					HomeActivity ha = (HomeActivity)getActivity();
					if(ha != null){
						ha.switchFragment("fragment_setyourgoals", null);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}	
		});	
		return dialog;
	}
	
	public void setRenameHomeButtonListener(RenameHomeButtonListener r){
		rhbl = r;
	}
}
