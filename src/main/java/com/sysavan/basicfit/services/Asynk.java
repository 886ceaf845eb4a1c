package com.sysavan.basicfit.services;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * AsyncTask base that shows an optional ProgressDialog before running and can cancel the task when
 * that dialog is dismissed.
 */
public abstract class Asynk<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> 
{

	public static final int SPINNER = 1;
	public static final int PROGRESS_BAR = 2;
	public static final float MAX_PERCENT = 100.0f;
	
	private ProgressDialog dialog = null;
	private int mode = 0;
	private boolean cancelable = true;
	
	/**
	 * Subclasses show their dialog here; an exception drops the dialog reference instead of
	 * failing the task.
	 */
	public abstract void showDialog(); 
	 
	 
	@Override
	protected void onPreExecute() 
	{
		try
		{
			// show dialog
			this.showDialog();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			dismissDialog();
		}
		
		try
		{
			// if dialog is cancellable, cancel the task when it is dismissed
			if(dialog != null && cancelable)
			{
				dialog.setOnDismissListener(
					new DialogInterface.OnDismissListener() 
					{	
						@Override
						public void onDismiss(DialogInterface dialog) 
						{						
							try
							{
								// Passing true interrupts the background thread, not just flags
								// it.
								Asynk.this.cancel(true);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onPreExecute();
	}
	 
	@Override
	protected abstract Result doInBackground(Params... params);

	@Override
	protected abstract void onPostExecute(Result result); 
	
	@Override
	protected abstract void onCancelled();
	 
	 
	/**
	 * This allows dialog to be cancelled
	 * @param cancellable - true to allow cancel, false to disable
	 */
	public void setCancelable(boolean cancellable)
	{
		this.cancelable = cancellable;
	}
	 
	/**
	 * Returns true if cancellable
	 */
	public boolean isCancelable()
	{
		return this.cancelable;
	}

	/**
	 * Sets initial values for dialog.
	 * @param dialog - Dialog
	 * @param title - Title of the dialog
	 * @param message - Dialog message
	 * @param mode - Progress mode 
	 */
	public void setDialog(ProgressDialog dialog, String title, String message, int mode)
	{
		try
		{
			this.mode = mode;
			this.dialog = dialog;
			this.dialog.setTitle(title);
			this.dialog.setMessage(message);
			// Uses the current cancelable flag, so setCancelable must be called before setDialog
			// to affect the dialog.
			this.dialog.setCancelable(cancelable);
	
			// check mode function for progress bar  
			if(PROGRESS_BAR == mode)
			{
				this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				this.dialog.setIndeterminate(false);
				this.dialog.setMax(100);
				this.dialog.setProgress(0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	 
	
	public void dismissDialog()
	{
		try
		{
			// dismiss dialog
			if(dialog != null)
			{
				if(dialog.isShowing())
				{
					try
					{
						// dismiss the dialog
						dialog.dismiss();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				
				// reset pointer
				dialog = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	 
		
	public void incrementProgress(float value)
	{
		try
		{
			// increment progress
			if(PROGRESS_BAR == mode && dialog != null && dialog.isShowing())
			{
				// Fractional increments are truncated per call, e.g. 0.5 added twice leaves the
				// progress unchanged.
				dialog.setProgress((int) (dialog.getProgress() + value));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
		}
	}
}
