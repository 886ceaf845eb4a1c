/*
 * Sends a keep-alive through the application's network manager every 13 minutes while the service
 * exists. onCreate posts runKeepAlive on a handler. Each run starts a DoKeepAlive task, which
 * makes the network call off the main thread, and then reposts itself. onDestroy sets the stop
 * flag and removes the pending callback, which ends the cycle. The binding and start callbacks
 * only log and defer to the Service defaults.
 */
package com.sysavan.basicfit.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.sysavan.basicfit.BasicFitApplication;
import com.sysavan.basicfit.network.NetworkManager;
import com.seldator.productivity.LOG;

public class KeepAliveService extends Service 
{
	private Handler handler = null;
	/**
	 * 13 min × 60 s × 1000 ms = 780000 ms.
	 */
	private final long DELAY = 780000;  //780000 = 13 min (s)
	private boolean stop = false;
	
	public KeepAliveService()
	{		
		
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		LOG.x("---------------------------------------onBind");
		return null;
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		LOG.x("---------------------------------------onCreate");
		handler = new Handler();
		handler.postDelayed(runKeepAlive, DELAY);
	}
	
	@Override
	public void onDestroy() 
	{
		LOG.x("---------------------------------------onDestroy");
		super.onDestroy();
		// Setting stop prevents runKeepAlive from rescheduling, and a callback already posted is
		// removed.
		stop = true;
		handler.removeCallbacks(runKeepAlive);
		handler = null;
	}

	@Override
	public void onRebind(Intent intent) 
	{
		LOG.x("---------------------------------------onRebind");
	       super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) 
	{
		LOG.x("---------------------------------------onUnbind");
		return super.onUnbind(intent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		LOG.x("---------------------------------------onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	// sends a keep-alive and reschedules itself until the service is destroyed
	private Runnable runKeepAlive = new Runnable() 
	{	
		@Override
		public void run() 
		{			
				new DoKeepAlive().execute(new Void[0]);
				
				if(!stop)
				{
					// Recreates the handler if onDestroy has already cleared it.
					if (handler == null)
						handler = new Handler();
					
					handler.postDelayed(runKeepAlive, DELAY);
				}
				
		}
	};
	
	/**
	 * No dialog is ever set on this task, so Asynk's onPreExecute shows nothing and attaches no
	 * dismiss listener.
	 */
	private class DoKeepAlive extends Asynk<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params) 
		{
			NetworkManager mNetworkManager = getNetworkManager();
			// The keep-alive call is skipped when the application has no network manager.
			if(mNetworkManager != null)
			{
				mNetworkManager.doKeepAlive(getApplication());
			}
			return null;
		}

		@Override
		public void showDialog() 
		{
			
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			
		}

		@Override
		protected void onCancelled() 
		{
			
		}
		
	}
	
	private NetworkManager getNetworkManager()
	{
		return ((BasicFitApplication)getApplication()).getNetworkManager();
	}

}
