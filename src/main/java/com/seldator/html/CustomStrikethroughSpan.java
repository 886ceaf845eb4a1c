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
		// Only the color changes; the text size, typeface and antialias of tp2 are kept.
		tp2.setColor(this.paint.getColor());
		super.updateDrawState(tp2);
	}
}
