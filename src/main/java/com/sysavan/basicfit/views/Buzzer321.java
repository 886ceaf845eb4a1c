/*
 * Shows a short start countdown. initialise inflates a given layout, adds this view into its timer
 * container behind a number label and a text label, and sizes the circle from the number label's
 * background once it is measured. start runs a background task that plays a start sound, then once
 * a second posts a UI update. Each update lowers the number, grows an orange wedge one step, and
 * at the end swaps the number for the text label. pause and start share one task field, as in
 * Buzzer.
 */
package com.sysavan.basicfit.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.services.Asynk;
import com.seldator.productivity.BitmapUtils;
import com.seldator.productivity.GetDimmension;
import com.seldator.productivity.PlaySound;

public class Buzzer321 extends View {

	public static final int ID = 127099997;

	public interface OnBuzzerFinished {
		public void onBuzzerFinished();
	}

	private int radius;
	private Paint paint_background, paint_foreground;
	private Activity activity;
	private BuzzerThread thread;
	private boolean reinit = false;
	private boolean isRunning = false;
	private int time_remaining = 0;

	/**
	 * Root of the inflated layout, returned by getView; null until initialise runs.
	 */
	private View layout;
	private RelativeLayout timerLayout;
	private TextView timer_text, timer_numbers;

	/**
	 * Only kept for callers through setShouldShow and shouldShow; drawing does not depend on it.
	 */
	private boolean shouldShow = false;

	private float sweepAngle;
	private float progress;

	private OnBuzzerFinished onBuzzerFinishedListener;

	public Buzzer321(Context context) {
		super(context);
		this.setId(ID);
		invalidate();
	}

	public Buzzer321(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setId(ID);
		invalidate();
	}

	public View getView() {
		return layout;
	}

	public void initialise(Activity activity, int xml_layout, int interval) {
		this.activity = activity;
		// Inflated without a parent, so it appears only once the caller attaches getView().
		// initialise works once per instance, since addView throws for a view that already has a
		// parent.
		layout = activity.getLayoutInflater().inflate(xml_layout, null);
		timerLayout = (RelativeLayout) layout
				.findViewById(R.id.timer321_layout);
		timer_numbers = (TextView) layout
				.findViewById(R.id.timer321_numbers);
		timer_text = (TextView) layout.findViewById(R.id.timer321_text);
		timerLayout.addView(this);
		// Brought in front of the newly added circle view so both labels draw over it.
		timer_numbers.bringToFront();
		timer_text.bringToFront();

		GetDimmension gd = new GetDimmension(timer_numbers);
		gd.setOnGetDimmensionListener(new GetDimmension.OnGetDimmension() {

			@Override
			public void onGetDimmension(Object object, int h, int w) {
			}

			@Override
			public void onGetDimmension(Object object, int d) {
				Drawable drawable = timer_numbers.getBackground();
				Bitmap bitmap = BitmapUtils.convertDrawableToBitmap(drawable);
				// Half the background bitmap width plus a 20 pixel margin: a 200-wide background
				// gives 120. Until this callback runs the radius stays 0.
				radius = bitmap.getWidth() / 2 + 20;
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

		// Degrees per tick; with interval 3 each tick adds 120 degrees, completing the circle on
		// the third.
		sweepAngle = (float) 360 / (float) interval;
		progress = 0f;
		setThread(interval);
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
	 * Tries to start the current thread (if null, new thread is initialised and
	 * started)
	 */
	public void start() {
		if (thread != null) {
			executeThread();
		} else {
			setThread(time_remaining);
			executeThread();
		}
	}

	/*
	 * Pause the current thread.
	 */
	public void pause() {
		if (thread != null) {
			// The restarted task counts from one below the counter read at the moment of the
			// pause.
			time_remaining = thread.getCounter() - 1;
			thread.cancel(true);
			thread = null;
		}
	}

	@SuppressLint("NewApi")
	private void executeThread() {
		try {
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

	public void setShouldShow(boolean should) {
		shouldShow = should;
	}

	public boolean shouldShow() {
		return shouldShow;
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
			// Played at the start of every doInBackground run, so a start after pause plays it
			// again.
			PlaySound.play(activity, R.raw.startsound, 0.1f);
			while (counter > 0 && !isCancelled()) {
				// The counter is counted down here, before the runnable is posted, so a slow UI
				// thread cannot make the loop post extra ticks.
				final int to_write = --counter;
				// All label and progress changes happen on the UI thread through this runnable.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						invalidate();
						// Shows the count left after this tick, so with interval 3 the labels read 2,
						// then 1, then switch to the text label.
						if (to_write > 0) {
							timer_text.setVisibility(View.GONE);
							timer_numbers.setText(String.valueOf(to_write));
						} else {
							timer_numbers.setVisibility(View.GONE);
							timer_text.setVisibility(View.VISIBLE);
						}
						// invalidate above only schedules a redraw that runs after this runnable
						// returns, so that draw already sees the new progress.
						progress += sweepAngle;
					}
				});
				// Sleeping after the post makes the first tick show at once. With interval 3, the
				// task ends and calls the listener about three seconds after start.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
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
			isRunning = false;
			thread = null;
		}

		public int getCounter() {
			return this.counter;
		}
	}

}
