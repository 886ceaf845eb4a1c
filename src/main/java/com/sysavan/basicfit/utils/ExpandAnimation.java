package com.sysavan.basicfit.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view open or shut by animating its height. The visibility the view has when this is
 * built decides the direction: a view that is not VISIBLE yet expands (callers make it VISIBLE
 * right after building this and then start it), a VISIBLE one collapses and ends GONE.
 */
public class ExpandAnimation extends Animation {

	private final View animatedView;
	private final ViewGroup.LayoutParams layoutParams;
	private final int originalHeight;
	private final boolean collapse;
	private final int fromHeight;
	private final int toHeight;
	private boolean ended = false;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		animatedView = view;
		layoutParams = view.getLayoutParams();
		// This is negative for MATCH_PARENT and WRAP_CONTENT. That is why only zero or more counts
		// as a fixed height below.
		originalHeight = layoutParams.height;
		collapse = view.getVisibility() == View.VISIBLE;

		// A fixed height in the layout is the open height; otherwise the content decides.
		int fullHeight = originalHeight >= 0 ? originalHeight : measureHeight(view);
		// A collapse starts from the height actually drawn, which can differ from the layout
		// value.
		fromHeight = collapse ? view.getHeight() : 0;
		toHeight = collapse ? 0 : fullHeight;

		// Starts closed, so the expanding view does not flash at full height before the first
		// frame.
		if (!collapse) {
			layoutParams.height = 0;
			view.requestLayout();
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Every frame before the end sets an interpolated height. From 0 to 200 at time 0.25, that
		// gives 50.
		if (interpolatedTime < 1.0f) {
			layoutParams.height = fromHeight + (int) ((toHeight - fromHeight) * interpolatedTime);
			animatedView.requestLayout();
		} else if (!ended) {
			ended = true;
			// The layout's own height comes back, so the next run measures the view as designed.
			layoutParams.height = originalHeight;
			if (collapse) {
				animatedView.setVisibility(View.GONE);
			}
			animatedView.requestLayout();
		}
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}

	/**
	 * The height the view wants at its parent's width.
	 */
	private static int measureHeight(View view) {
		// The width stays unconstrained when there is no parent view, or when the parent is not
		// laid out yet.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		if (view.getParent() instanceof View) {
			View parent = (View) view.getParent();
			// This is the parent's inner width. For example, 400 wide with 16 padding on each side
			// gives 368.
			int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
			if (width > 0) {
				widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
			}
		}
		// The height is left unconstrained so the full content height is measured.
		view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}
}
