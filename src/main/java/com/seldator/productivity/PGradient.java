/*
 * A rectangle drawable with a coloured outline and no fill, whose shape, size, corners, fill and
 * stroke can be changed afterwards.
 */
package com.seldator.productivity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class PGradient extends GradientDrawable {


	/**
	 * Starts with a transparent fill, a 1 px stroke in the given colour and a 7 px corner radius.
	 */
	public PGradient(int color) {
		super();
		setShape(GradientDrawable.RECTANGLE);
		setColor(Color.TRANSPARENT);
		setCornerRadius(7f);
		int stroke_thickness = 1;
		setStroke(stroke_thickness, color);
	}

	public void pSetSize(int width, int height) {
		setSize(width, height);
	}
	
	public void pSetCornerRadius(int radius){
		setCornerRadius(radius);
	}
	
	public void pSetBackgroundColor(int color){
		setColor(color);
	}

	public void pSetStroke(int width, int color){
		setStroke(width, color);
	}
	
	public void pSetShape(int shape){
		setShape(shape);
	}
}
