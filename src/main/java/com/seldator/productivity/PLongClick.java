/*
 * Attaches a long-press handler to a view that shows a short toast with the given text near the
 * top of the screen.
 */
package com.seldator.productivity;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class PLongClick {

	/**
	 * Listen on long click
	 * 
	 * @param view
	 * @param text
	 * @param yOffset
	 */
	public static void longClick(final View view, final String text, final int yOffset) {
		try {
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Toast toast = Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, yOffset);
					toast.show();
					// Returning true tells Android the long click was consumed, so it is not
					// handled any further.
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
