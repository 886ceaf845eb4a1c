/*
 * Each start intent makes the application's network manager fetch images on the IntentService
 * worker thread. Intents are handled one at a time, and the service stops itself when none remain.
 */
package com.sysavan.basicfit.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.sysavan.basicfit.BasicFitApplication;

public class ImageDownloadService extends IntentService
{
	public static final String TAG = ImageDownloadService.class.getSimpleName();
	
	public ImageDownloadService()
	{
		// TAG names the worker thread.
		super(TAG);
	}
	
	@Override
	public void onCreate() 
	{		
		super.onCreate();
		Log.d(TAG, "on Create");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		((BasicFitApplication)getApplication()).getNetworkManager().getImagesFromStream(this);
		
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Log.d(TAG, "on Destroy from download service");
	}


}
