package com.seldator.productivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment that reports when its map view has been laid out with a size, since camera moves
 * to bounds need one.
 */
public class CustomMapFragment extends SupportMapFragment {

	/**
	 * Called once per view, when the map view first has a width and a height.
	 */
	public interface OnFragmentLoadedListener {
		void onFragmentLoadedListener();
	}

	private OnFragmentLoadedListener fragmentLoadedListener;
	private boolean loaded = false;

	public static CustomMapFragment newInstance() {
		return new CustomMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			// Runs on every layout pass until the view has a width and a height, then removes
			// itself, so loaded flips and the callback fires once per view.
			view.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							if (view.getWidth() > 0 && view.getHeight() > 0) {
								// The deprecated name works on every API level;
								// removeOnGlobalLayoutListener needs API 16.
								view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								loaded = true;
								if (fragmentLoadedListener != null) {
									fragmentLoadedListener.onFragmentLoadedListener();
								}
							}
						}
					});
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A new view has to be laid out again before the map can be moved.
		loaded = false;
	}

	/**
	 * True once the map view has a size.
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * A listener set after the view is laid out is never called, so callers check isLoaded() as
	 * well.
	 */
	public void setFragmentLoadedListener(OnFragmentLoadedListener listener) {
		fragmentLoadedListener = listener;
	}
}
