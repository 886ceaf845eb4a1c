/*
 * Wraps a non-cancelable, indeterminate progress dialog that shows one of two wait layouts and can
 * close itself a set time after it appears. The constructor makes the dialog and a Handler on the
 * calling thread, so that thread needs a Looper. Show and dismiss both check whether the dialog is
 * showing first. The timed dismiss is started from the show listener, so forceDismissDialogAfter
 * must be called before showTheDialog to have any effect.
 */
package com.seldator.productivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public class CustomDialog {
	
	private ProgressDialog dialog;
	private boolean with_background;


	public CustomDialog(final Context context, final boolean with_background){
		this.dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
		dialog.setIndeterminate(true);
		this.with_background = with_background;
		this.handler = new Handler();
	}
	
	
	/**
	 * Dismissed the created custom dialog
	 */
	public void dismissTheDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}
	
	private Handler handler;
	private Runnable forceDismiss = new Runnable() {
		
		@Override
		public void run() {
			dismissTheDialog();
		}
	};
	
	/**
	 * Shows the created custom dialog
	 */
	public void showTheDialog(){
		if (dialog!=null && !dialog.isShowing()) {
			try {
				dialog.show();
				if (with_background) {
					// The layout is set only after show, because showing creates the dialog's own
					// content, and that content would replace a layout set earlier.
					dialog.setContentView(R.layout.dialog_please_wait_with_background);
				} else {
					dialog.setContentView(R.layout.dialog_please_wait_no_background);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}else{
			LOG.x("dialog didn't show"); 
		}
	}

	/**
	 * Automatically dismisses the dialog after the miliseconds specified
	 * 
	 * @param miliseconds
	 */
	public void forceDismissDialogAfter(final int miliseconds) {
		if (dialog != null) {
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface shownDialog) {
					if (handler!= null) {
						handler.postDelayed(forceDismiss, miliseconds);
					}
				}
			});
		}
	}

}
