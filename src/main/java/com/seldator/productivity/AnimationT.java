/*
 * Builds a translate animation that applies one relative-to type to all four coordinates and
 * speeds up over half a second.
 */
package com.seldator.productivity;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationT extends TranslateAnimation {

	public AnimationT(int relative_to_self_or_relative_to_parent, float from_xValue, float to_xValue, float from_yValue, float to_yValue){
		super(relative_to_self_or_relative_to_parent, from_xValue, relative_to_self_or_relative_to_parent, to_xValue, relative_to_self_or_relative_to_parent, from_yValue, relative_to_self_or_relative_to_parent, to_yValue);
		setInterpolator(new AccelerateInterpolator());
		setDuration(500);
		// Without fill-after, the view snaps back to its start when the animation ends.
		setFillAfter(true);
	}
}
