package com.seldator.productivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

/**
 * PAsynk - Asynk with dialog and callback when task is finished.
 * You can easily add a dialog with only one method call.
 * Make your class extend PAsynk instead af Asynk.
 * 
 * First you need to override showDialog() in your sub-class - 
 * that's what's going to be shown while executing the code in the background 
 * in your doInBackground implementation
 * 
 * @see showDialog
 * 
 */
public abstract class PAsynk<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	
	/**
	 * Modes for setDialog: PROGRESS_BAR gives a horizontal 0..100 bar with a Cancel button; any
	 * other value gives a plain dialog.
	 */
	public static final int PROGRESS_BAR = 21;
	public static final int SPINNER = 20;
	public static final float MAX_PERCENT = 100.0f;
	private ProgressDialog dialog;
	
	public static final int WITH_BACKGROUND_SOLID = 10;
	public static final int WITH_BACKGROUND_TRANSPARENT = 11;
	public static final int WITH_NO_BACKGROUND = 12;
	
	private int mode;
	protected OnComplete onComplete;

	private boolean cancelable = true;

	
	/** This method needs to be overridden in a subclass of PAsynk - 
	 * it will define the style of the dialog displayed before 
	 * the class starts executing the rest of the code in the Asynk class 
	 */
	public abstract void showDialog();
	
	/**
	 * This method needs to be overridden in a subclass of PAsynk, 
	 * it's going to be executed in a background thread, where you can put code 
	 * that can take time to execute without affecting the main thread
	 * @param params
	 * @return 
	 */
	protected abstract Result doInBackground(Params... params);
	
	@Override
	protected void onCancelled() {
		dismissDialog();
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		LOG.x("Asynk - onPostExecute");
		dismissDialog();
		
		// The result is passed on even when it is null.
		if(onComplete != null) onComplete.onComplete(result);
	}
	
	@Override
	protected void onPreExecute() {
		LOG.x("Asynk - onPreExecute");
		
		try {
			// showDialog runs on the UI thread before doInBackground; if it throws, any dialog
			// already made is dismissed.
			showDialog();
		} catch (Exception e) {
			e.printStackTrace();
			dismissDialog();
		}
		
		if(dialog != null){
			if(cancelable){
				// With cancelable set, closing the dialog in any way also cancels the background
				// task.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface arg0) {
						PAsynk.this.cancel(true);
					}
				});
			}
		}
		
		super.onPreExecute();
	}
	
	public void setCancelable(boolean cancel){
		this.cancelable = cancel;
	}
	
	public boolean isCancelable() {
		return cancelable;
	}
	
	public void setDialog(Context context, String title, String message, int mode, int with_background){
		// Checked before the try block so a wrong value still reaches the caller rather than being
		// printed and ignored.
		if(with_background != WITH_BACKGROUND_SOLID && with_background != WITH_BACKGROUND_TRANSPARENT && with_background != WITH_NO_BACKGROUND)
			throw new IllegalArgumentException("PAsynk - with_background must be WITH_BACKGROUND_SOLID or WITH_BACKGROUND_TRANSPARENT or WITH_NO_BACKGROUND");
		
		try{
			setDialog(context, mode, with_background);
			dialog.setTitle(title);
			dialog.setMessage(message);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void setDialog(Context context, int mode, int with_background){
		if(with_background != WITH_BACKGROUND_SOLID && with_background != WITH_BACKGROUND_TRANSPARENT && with_background != WITH_NO_BACKGROUND)
			throw new IllegalArgumentException("PAsynk - with_background must be WITH_BACKGROUND_SOLID or WITH_BACKGROUND_TRANSPARENT or WITH_NO_BACKGROUND");
		
		try {
			if(context != null){
				this.mode = mode;
				
				dialog = new ProgressDialog(context);
				// Applies cancelable as set at this moment, so setCancelable must be called before
				// setDialog to affect back-button dismissal.
				dialog.setCancelable(cancelable);
				
				if(PROGRESS_BAR == mode){
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.setIndeterminate(false);
					dialog.setMax(100);
					dialog.setProgress(0);
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							dismissDialog();
							
						}
					});
				}
					
				// setContentView is called after show() because it replaces the layout of the
				// dialog already being shown.
				dialog.show();
					
				switch (with_background){
					case WITH_BACKGROUND_SOLID:
						dialog.setContentView(R.layout.dialog_please_wait_with_background);
						break;
					case WITH_BACKGROUND_TRANSPARENT:
						dialog.setContentView(R.layout.dialog_please_wait_no_background);
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismissDialog(){
		try {
			if(dialog != null){
				if(dialog.isShowing()) {
					dialog.dismiss();
					// Dismissing a visible dialog also cancels the task, so calling this from
					// onPostExecute cancels a task that has already finished, which has no effect.
					cancel(true);
				}
				// Cleared even if the dialog was not showing, so later calls and incrementProgress
				// do nothing.
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void incrementProgress(int p){
		try{
			if(PROGRESS_BAR == mode){
				if(dialog != null && dialog.isShowing()){
					dialog.setProgress(p);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	 @SuppressLint("NewApi")
	 public void start(){
		try {
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				 // From Honeycomb on, execute() runs tasks one at a time; the thread pool lets
				 // several PAsynk tasks run at once.
				 executeOnExecutor(THREAD_POOL_EXECUTOR);
			 } else {
				 execute();
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }

	public void setOnCompleteListener(OnComplete l) {
		this.onComplete = l;
	}
	
	public interface OnComplete {
		public void onComplete(Object result);
	};
	
}
