/*
 * Counts down a number of seconds on a background thread, one tick per second, and keeps workout
 * totals in static fields that all instances share. Each tick decrements the time left, increments
 * the total and per-exercise seconds, and then calls the static tick listener. When the loop ends
 * without cancellation, onPostExecute calls the finished listener. An AsyncTask runs only once, so
 * pausing cancels the task and timerResume hands back a new instance seeded with the remaining
 * seconds. A partial wake lock, held from initializePowerManagment until releasePowerManagment,
 * keeps the CPU awake while counting.
 */
package com.sysavan.basicfit.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

public class CountDownTimerThread extends AsyncTask<Void, Void, Void> 
{	
	public static final String POWER_MANAGEMENT_TAG = "count_down_time_thread_power";
	private static int time_per_exercise = 0;
	/**
	 * Static, so it is shared by all instances; the constructor overwrites it, and a resumed
	 * instance continues from it.
	 */
	private static int timeLeft = 0;
	/**
	 * Milliseconds slept per tick, so each tick is one second.
	 */
	private final int COUNT_DOWN_INTERVAL = 1000; 
	private static int totalSetsPerformed = 0; 
	private static int totalRepetitionsPerformed = 0;
	private static int totalWeightLifted = 0;
	/**
	 * Per instance: true from the start of doInBackground until onPostExecute or onCancelled.
	 */
	private boolean isRunning = false;
	private static int totalTimeSpent = 0;
	private boolean wasPaused = false;
	/**
	 * Only one listener of each kind is held at a time; each setter replaces the previous one.
	 */
	private static OnTickListener onTickListener;
	private static OnCountDownFinishedListener onCountDownFinishedListener;
	private static PowerManager pm = null;
	private static PowerManager.WakeLock wl = null;
	
	public interface OnTickListener
	{
		void onTickListener();
	}
	
	public interface OnCountDownFinishedListener
	{
		void onCountDownFinishedListener();
	}

	/**
	 * time is in seconds; it sets the shared timeLeft, which every other instance also reads.
	 */
	public CountDownTimerThread(int time)
	{
		this.timeLeft = time;
	}
	
	public static void setOnTickListener(OnTickListener listener)
	{
		onTickListener = null;
		onTickListener = listener;
	}
	
	public static void setOnCountDownFinishedListener(OnCountDownFinishedListener listener)
	{
		onCountDownFinishedListener = null;
		onCountDownFinishedListener = listener;
	}
	
	/**
	 * 
	 * @return the total time spent 
	 */
	public static int getTotalTimeSpent()
	{
		return totalTimeSpent;
	}
	 
	/**
	 * 
	 * @return the total sets performed 
	 */
	public static int getTotalSetsPerformed()
	{
		return totalSetsPerformed;
	}
	
	/**
	 * 
	 * @return the total repetitions performed 
	 */
	public static int getTotalRepetitionsPerformed()
	{
		return totalRepetitionsPerformed;
	}	
	
	/**
	 * @return the totalWeightLifted
	 */
	public static int getTotalWeightLifted() 
	{
		return totalWeightLifted;
	}	
	
	/**
	 * 
	 * @return time per exercise
	 */
	public static String getTime_per_exercise()
	{
		// Seconds counted since the last reset or weight increment, returned as a string.
		return String.valueOf(CountDownTimerThread.time_per_exercise);
	}
	
	/**
	 * Resets the timer to original state
	 */
	public static void resetCalculations()
	{
		// Zeroes time left as well, so a running loop ends after its current tick, because
		// timeLeft drops below 1.
		totalTimeSpent = 0; 
		totalSetsPerformed = 0;
		totalRepetitionsPerformed = 0;
		timeLeft = 0;
		totalWeightLifted = 0;
		time_per_exercise = 0;
	}
	
	/**
	 * Resets the local variables to original state, keeping the total time spent
	 */
	public static void resetCalculationsKeepingTotalTime()
	{ 
		// Same as resetCalculations, except that totalTimeSpent keeps accumulating.
		totalSetsPerformed = 0;
		totalRepetitionsPerformed = 0;
		timeLeft = 0;
		totalWeightLifted = 0;
		time_per_exercise = 0;
	}
	
	/**
	 * @param increment_by 
	 */
	public static void incrementTotalSetsPerformed(int increment_by) 
	{
		// Zero or negative increments are ignored, so this method never lowers the total.
		if(increment_by > 0)
			totalSetsPerformed += increment_by;
	}
	
	/**
	 * @param increment_by 
	 */
	public static void incrementTotalRepetitionsPerformed(int increment_by)
	{
		if(increment_by > 0)
			totalRepetitionsPerformed += increment_by;
	}
	
	/**
	 * Time left on timer
	 * @return time as seconds
	 */
	public static int getTimeLeft()
	{
		return timeLeft;
	}
	
	/**
	 * Pair this with releasePowerManagment so that the lock is released.
	 */
	public static void initializePowerManagment(Context context)
	{
		pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, POWER_MANAGEMENT_TAG);
		wl.acquire();
	}
	
	public static void releasePowerManagment()
	{
		// The null check makes a release without a prior acquire, or a repeated release, do
		// nothing.
		if(wl != null)
		{
			wl.release();
			pm = null;
			wl = null;
			
		}
	}
	
	public void timerCancel()
	{
		this.cancel(true);
	}
	
	/**
	 * wasPaused tells timerResume to build a new task; cancel(true) interrupts the current sleep.
	 */
	public void timerPause()
	{
		this.wasPaused = true;
		this.cancel(true);
	}
	
	/**
	 * If the timer was paused, this returns a new unstarted instance that the caller must execute;
	 * for example, pausing with 42 seconds left yields new CountDownTimerThread(42). Otherwise it
	 * returns this; with incrementWeight it also adds weight to the total and restarts the
	 * per-exercise count.
	 */
	public CountDownTimerThread timerResume(boolean incrementWeight, int weight)
	{
		CountDownTimerThread c = this;
		if(wasPaused)
		{
			wasPaused =false;
			 c = new CountDownTimerThread(this.timeLeft);
		}
		// update totals
		else if(incrementWeight)
		{
			totalWeightLifted += weight;
			time_per_exercise = 0;
		}
		
		return c;
	}
	
	public boolean timerIsRunning()
	{
		return isRunning;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) 
	{
		isRunning = true;
		
		// The condition is checked once per second, so cancellation is noticed at the next check
		// unless an interrupt ends the sleep first.
		while(timeLeft > 0 && !isCancelled())
		{					
			try
			{
				// An interrupt from cancel(true) ends the sleep early; that partial second is not
				// counted.
				Thread.sleep(COUNT_DOWN_INTERVAL);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
				break;
			}
			

			// Counters advance only after a full, uninterrupted sleep.
			totalTimeSpent++; 
			time_per_exercise++;  	
			timeLeft--;    
			
			// call the listener
			if(onTickListener != null)
			{
				// This runs on the worker thread, so a listener that updates views must post to
				// the UI thread.
				onTickListener.onTickListener();
			}
		}


		
		return null;
	}
	
	  /**
	   * AsyncTask skips this after cancellation, so pausing or cancelling never fires the finished
	   * listener.
	   */
	  @Override
	  protected void onPostExecute(Void result) {
	    super.onPostExecute(result);
	    isRunning = false;
	    
	    // notify the on Post Execute listener
	    if(onCountDownFinishedListener != null)
	    	onCountDownFinishedListener.onCountDownFinishedListener();
	  }
	
	/**
	 * AsyncTask calls this instead of onPostExecute once the task has been cancelled.
	 */
	@Override
	protected void onCancelled() 
	{

		super.onCancelled();
		isRunning = false;
	}

}
