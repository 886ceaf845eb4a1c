package com.seldator.html;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.StrikethroughSpan;

public class CustomStrikethroughSpan extends StrikethroughSpan{

	private Paint paint;

	public void updateDrawState(TextPaint tp2) {
		paint = new Paint();
		this.paint.setColor(Color.parseColor("#FFE2007A"));
		// The paint is replaced wholesale with a fresh paint whose only setting is this color, so
		// any earlier text size, typeface or color on tp2 is dropped before the strike flag is
		// added.
		tp2.set(new TextPaint(this.paint));
		super.updateDrawState(tp2);
	}
}
