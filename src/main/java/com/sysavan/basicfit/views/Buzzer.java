/*
 * Draws a countdown as a grey circle with an orange wedge that grows clockwise one step per second
 * until it is full. initialise sets the paints and step size and creates a background task; start
 * runs it. pause cancels and drops the task while keeping the seconds left, and the next start
 * builds a new task from that count. The task advances progress off the UI thread and posts
 * invalidate to it.
 */
package com.sysavan.basicfit.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.services.Asynk;
import com.seldator.productivity.GetDimmension;

public class Buzzer extends View {

	public static final int ID = 127092031;

	public interface OnBuzzerFinished {
		public void onBuzzerFinished();
	}

	private int radius;
	private Paint paint_background, paint_foreground;
	private Activity activity;
	/**
	 * Current countdown task. It becomes null after it finishes, is cancelled or is dropped by
	 * pause, and that null is how start knows to build a new one.
	 */
	private BuzzerThread thread;
	private boolean reinit = false;
	private boolean isRunning = false;
	private boolean isPaused = false;
	/**
	 * Tick count for a task built by start after pause; it stays 0 until pause runs.
	 */
	private int time_remaining = 0;

	private float sweepAngle;
	private float progress;

	private OnBuzzerFinished onBuzzerFinishedListener;

	public Buzzer(Context context) {
		super(context);
		this.setId(ID);
		invalidate();
	}

	public Buzzer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setId(ID);
		invalidate();
	}

	public void initialise(Activity activity, TextView tv, int interval) {
		this.activity = activity;
		GetDimmension gd = new GetDimmension(tv);
		gd.setOnGetDimmensionListener(new GetDimmension.OnGetDimmension() {

			@Override
			public void onGetDimmension(Object object, int h, int w) {
			}

			@Override
			public void onGetDimmension(Object object, int d) {
			}
		});
		paint_background = new Paint();
		paint_background.setColor(Color.parseColor("#A4A4A4"));
		paint_background.setAntiAlias(true);
		paint_background.setStyle(Paint.Style.FILL);

		paint_foreground = new Paint();
		paint_foreground.setColor(this.getResources().getColor(R.color.orange));
		paint_foreground.setAntiAlias(true);
		paint_foreground.setStyle(Paint.Style.FILL);

		// Degrees per tick, so interval ticks reach 360; with interval 60 the wedge grows 6
		// degrees each second.
		sweepAngle = (float) 360 / (float) interval;
		progress = 0f;
		setThread(interval);
	}

	/**
	 * Creates a task if none exists; an existing one takes the new interval, as the sweep does, so
	 * the arc still ends at a full circle. The next draw skips the arc once.
	 */
	public void reinitialise(int interval) {
		reinit = true;
		sweepAngle = (float) 360 / (float) interval;
		progress = 0f;
		this.invalidate();

		setThread(interval);
		// doInBackground copies interval into counter when it starts, so for a task not yet
		// started the interval is what takes effect.
		thread.interval = interval;
		thread.counter = interval;
	}

	private void setThread(int interval) {
		if (thread == null) {
			thread = new BuzzerThread(interval);
			thread.setCancelable(false);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		// Background
		canvas.drawCircle(width / 2, height / 2, radius, paint_background);
		if (!reinit) {
			// Angles are degrees clockwise from the 3 o'clock position, and useCenter true draws a
			// wedge to the centre.
			canvas.drawArc(getBounds(width, height), 0f, progress, true,
					paint_foreground);
		} else {
			reinit = false;
		}
	}

	private RectF getBounds(int width, int height) {
		return new RectF(width / 2 - radius, height / 2 - radius, width / 2
				+ radius, height / 2 + radius);
	}

	/*
	 * Return flag whether the timer is currently running or not.
	 */
	public boolean isRunning() {
		return isRunning;
	}

	/*
	 * Return flag whether the timer is currently paused or not.
	 */
	public boolean isPaused() {
		return isPaused;
	}

	/*
	 * Sets flag to false.
	 */
	public void resume() {
		isPaused = false;
	}

	/*
	 * Tries to start the current thread (if null, new thread is initialised and
	 * started)
	 */
	public void start() {
		// progress and sweepAngle are not reset here, so after a pause the wedge resumes where it
		// stopped.
		if (thread != null) {
			executeThread();
		} else {
			setThread(time_remaining);
			executeThread();
		}
		isPaused = false;
	}

	/*
	 * Pause the current thread.
	 */
	public void pause() {
		if (thread != null) {
			// With interval 10 paused after three ticks, the counter is 7, so the next start runs
			// 6 ticks.
			time_remaining = thread.getCounter() - 1;
			thread.cancel(true);
			thread = null;
			isPaused = true;
		}
	}

	@SuppressLint("NewApi")
	private void executeThread() {
		try {
			// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
			// lets this countdown run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				thread.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				thread.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setOnBuzzerFinishedListener(OnBuzzerFinished l) {
		onBuzzerFinishedListener = l;
	}

	private class BuzzerThread extends Asynk<Void, Void, Void> {

		private int counter;
		private int interval;

		public BuzzerThread(int interval) {
			this.interval = interval;
		}

		@Override
		protected Void doInBackground(Void... params) {
			isRunning = true;
			counter = interval;
			// Sleeps before each step, so the wedge first grows one second after start;
			// cancellation is checked once per pass.
			while (counter > 0 && !isCancelled()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Written on this background thread and read by onDraw on the UI thread.
				progress += sweepAngle;
				counter--;

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						invalidate();
					}
				});
			}
			return null;
		}

		@Override
		public void showDialog() {
		}

		@Override
		protected void onPostExecute(Void result) {
			isRunning = false;
			thread = null;
			// On the UI thread, and only when the countdown ran out: not after pause().
			if (onBuzzerFinishedListener != null)
				onBuzzerFinishedListener.onBuzzerFinished();
		}

		@Override
		protected void onCancelled() {
			// Clears the same state as completion, so the next start builds a new task.
			isRunning = false;
			thread = null;
		}

		public int getCounter() {
			return this.counter;
		}
	}

}
