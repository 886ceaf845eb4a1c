package com.sysavan.basicfit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that tells a listener after each setVisibility call, so the header can re-anchor its
 * title between the buttons that are shown.
 */
public class CustomButton extends Button {

	public interface onSetVisibilityChangedListener {
		void onSetVisibilityChanged();
	}

	private onSetVisibilityChangedListener visibilityListener;

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * There is only one listener: a new one replaces the old, and null removes it.
	 */
	public void setOnVisibilityChangedListener(onSetVisibilityChangedListener listener) {
		visibilityListener = listener;
	}

	@Override
	public void setVisibility(int visibility) {
		// The super call comes first, so the listener reads the new visibility.
		super.setVisibility(visibility);
		// Called on every set, also when the visibility did not change.
		if (visibilityListener != null) {
			visibilityListener.onSetVisibilityChanged();
		}
	}
}
