package com.sysavan.basicfit.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a left fling. DISTANCE_X holds the fling's horizontal distance
 * (end minus start, so negative to the left) when onSwipeLeft runs.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	/**
	 * Both thresholds are in pixels; the velocity is in pixels per second.
	 */
	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	protected float DISTANCE_X = 0;

	private final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	/**
	 * Called after a fling to the left; subclasses override it.
	 */
	public void onSwipeLeft() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Every touch is consumed, so the view's own click and scroll handling never sees these
		// events.
		return true;
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Taking the down event is what lets the detector see the rest of the gesture.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The start event can be null when the detector did not see the down event.
			if (e1 == null || e2 == null) {
				return false;
			}
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			// Mostly horizontal, far and fast enough, and to the left.
			if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD
					&& Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD && diffX < 0) {
				// This is set before the callback so an override can read it. Moving from x=300 to
				// x=120 gives -180.
				DISTANCE_X = diffX;
				onSwipeLeft();
				return true;
			}
			return false;
		}
	}
}
