package com.seldator.html;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.StrikethroughSpan;

public class CustomStrikethroughSpan extends StrikethroughSpan{

	public void updateDrawState(TextPaint textPaint) {
		// Only the color changes; the text size, typeface and antialias of textPaint are kept.
		textPaint.setColor(Color.parseColor("#FFE2007A"));
		super.updateDrawState(textPaint);
	}
}
