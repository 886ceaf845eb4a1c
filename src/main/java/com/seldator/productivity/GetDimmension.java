/*
 * Reports a view's measurements once, after its next layout pass, by registering a global layout
 * listener that calls back and then removes itself. For a TextView it reports a horizontal margin:
 * half of the screen width not covered by the text, minus 10. For any other view it reports height
 * and width. The constructor variant reads the listener field at layout time, so
 * setOnGetDimmensionListener can be called after construction as long as it runs before that
 * layout.
 */
package com.seldator.productivity;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class GetDimmension {
	
	private OnGetDimmension onGetDimmension;
	
	public GetDimmension(){}
	
	public GetDimmension(final TextView textview){
		if(textview != null){
			ViewTreeObserver vto = textview.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					if(onGetDimmension != null){
						int len = textview.getWidth();
						Point p = Screen.getInstance().getScreenSize(textview.getContext());
						// Example: a 1080-pixel-wide screen and a 400-pixel-wide text give (1080 -
						// 400) / 2 = 340, which is reported as 330.
						int margin = (p.x - len) / 2;
						onGetDimmension.onGetDimmension(textview, margin - 10);
					}
					
					// Removal asks the view for its current observer rather than reusing vto, and
					// picks the method name available on the device's API level.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					    textview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						 textview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
						      			
				}
			});
		}
	}
	
	public void forCenteredText(final TextView textview, final OnGetDimmension onGetDimmension){
		if(textview != null){
			ViewTreeObserver vto = textview.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					if(onGetDimmension != null){
						int len = textview.getWidth();
						Point p = Screen.getInstance().getScreenSize(textview.getContext());
						int margin = (p.x - len) / 2;
						onGetDimmension.onGetDimmension(textview, margin - 10);
					}
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					    textview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						 textview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
						      			
				}
			});
		}
	}
	
	public void forViewDimensions(final OnGetDimmension onGetDimmension, final View view){
		if(view != null){ 
			ViewTreeObserver vto = view.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					if(onGetDimmension != null){
						// Arguments go height first, then width.
						onGetDimmension.onGetDimmension(view, view.getHeight(), view.getWidth());
					}
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
						      			
				}
			});
		}
	}
	
	public void setOnGetDimmensionListener(OnGetDimmension l) {
		this.onGetDimmension = l;
	}
	
	/**
	 * Implementers must provide both callbacks; the margin form is used by the TextView paths and
	 * the height-width form by forViewDimensions.
	 */
	public interface OnGetDimmension {
		public void onGetDimmension(Object param, int margin);
		public void onGetDimmension(Object param, int height, int width);
	};
}
