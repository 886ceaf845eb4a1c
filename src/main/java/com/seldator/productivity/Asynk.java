package com.seldator.productivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

/**
 * An asynchronous task used to build custom dialogs with a spinner
 * 
 * 
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 */
@Deprecated public abstract class Asynk<Params, Progress, Result>
		extends AsyncTask<Params, Progress, Result> {

	/**
	 * Callback run on the main thread from onPostExecute with the task result.
	 */
	public interface OnComplete {
		/**
		 * Protected onComplete function
		 * 
		 * @param result
		 */
		public void onComplete(Object result);
	}

	public static final int SPINNER = 1;
	public static final int PROGRESS_BAR = 2;
	public static final float MAX_PERCENT = 100f;

	private boolean cancelable = true;
	private ProgressDialog dialog;
	private int mode;

	protected OnComplete onComplete;

	@Override
	protected abstract Result doInBackground(final Params... params);

	@Override
	protected void onCancelled () {
		dismissDialog();
	}
	
	@Override
	protected void onPostExecute(final Result result) {
		super.onPostExecute(result);
		LOG.x("Asynk - onPostExecute");
		// The dialog is dismissed before the listener runs, so the listener sees no open dialog.
		dismissDialog();
		if (onComplete != null) {
			onComplete.onComplete(result);
		}
	}

	@Override
	protected void onPreExecute() {
		LOG.x("Asynk - onPreExecute");
		// A failing showDialog is logged and any half-built dialog is removed; the task still
		// runs.
		try {
			showDialog();
		} catch (final Exception e) {
			e.printStackTrace();
			dismissDialog();
		}
		if (dialog != null && cancelable) {
			// Dismissing a cancelable dialog, by the user or by dismissDialog, cancels the task.
			// dismissDialog also runs from onPostExecute, so cancel may be called on a task that
			// already finished.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(final DialogInterface dialog) {
					Asynk.this.cancel(true);
				}
			});
		}
		super.onPreExecute();
	}
	
	/**
	 * 
	 * Set whether the dialog is cancelable or not. Default is true.
	 * 
	 * @param cancel
	 */
	public void setCancelable(final boolean cancel) {
		cancelable = cancel;
	}
	
	/**
	 * 
	 * @return whether the dialog can be cancelled or not
	 */
	public boolean isCancelable() {
		return cancelable;
	}
	
	/**
	 * This method is used to create the dialog which will be triggered when the task is executed. It must be implemented.
	 * 
	 */
	public abstract void showDialog();
	
	
	/**
	 * This is the default method used to set the dialog
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param mode mode of the dialog. Use SPINNER or PROGRESS_BAR constans
	 * @param with_background determines if the spinner has a background or not
	 */
	public void setDialog(Context context, String title, String message, int mode, boolean with_background) {
		try {
			setDialog(context, mode, with_background);
			dialog.setTitle(title);
			dialog.setMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Special method used to set the dialog. This is called from the showDialog method.
	 * 
	 * @param context
	 * @param mode you can set mode to SPINNER or PROGRESS_BAR
	 * @param with_background whether to have background or not
	 */
	public void setDialog(final Context context, final int mode, boolean with_background) {
		if (context != null) {
			try {
				this.mode = mode;
				// A new dialog is built on every call; cancelable must be set before this call to
				// take effect.
				dialog = new ProgressDialog(context);
				dialog.setCancelable(cancelable);

				if (PROGRESS_BAR == mode) {
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.setIndeterminate(false);
					// The progress bar range is 0 to 100, matching MAX_PERCENT.
					dialog.setMax(100);
					dialog.setProgress(0);
				}

				// setContentView comes after show, since the custom layout replaces the content of
				// a dialog that already exists.
				dialog.show();
				if (with_background) {
					dialog.setContentView(R.layout.dialog_please_wait_with_background);
				} else {
					dialog.setContentView(R.layout.dialog_please_wait_no_background);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dismiss an already opened dialog
	 */
	public void dismissDialog() {
		try {
			if (dialog != null) {
				if (dialog.isShowing())
					dialog.dismiss();
				// The reference is cleared so a second dismiss, from cancel and post-execute both,
				// does nothing.
				dialog = null;
			} 
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * Use this method to increment the progress of the dialog box
	 * 
	 * @param progress
	 */
	public void incrementProgress(float progress) {
		try {
			if (PROGRESS_BAR == mode && dialog != null && dialog.isShowing()) {
				// The fraction is truncated to int after adding: at progress 40, an increment of
				// 2.7 gives 42.
				dialog.setProgress((int) (dialog.getProgress() + progress));
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the thread
	 */
	@SuppressLint("NewApi") public void start() {
		try {
			// From Honeycomb on, execute runs tasks one at a time, so the thread pool is named to
			// let tasks run in parallel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set the onComplete listener to be triggered on post execute
	 * 
	 * @param listener
	 */
	public void setOnCompleteListener(final OnComplete listener) {
		onComplete = listener;
	}

}
