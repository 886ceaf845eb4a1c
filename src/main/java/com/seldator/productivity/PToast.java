package com.seldator.productivity;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class PToast {

	/**
	 * Match Toast.LENGTH_SHORT and Toast.LENGTH_LONG, so they pass straight to Toast.makeText.
	 */
	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;

	/**
	 * Display a custom toast
	 * @param context
	 * @param text
	 * @param lenght
	 */
	public static void display(Context context, String text, int lenght) {

		// check context
		if(context == null){
			// A null context shows nothing; a null text is passed through to Toast.
			return;
		}
		
		// all params ok
		Toast t = null;		
		t = Toast.makeText(context, text, lenght);

		// Text toasts of apps targeting Android 11 or later have no view (getView() is null) and
		// show as the system draws them; otherwise the default view's message is centered.
		if (t.getView() != null) {
			TextView textView = (TextView) t.getView().findViewById(android.R.id.message);
			// center the text
			textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		}

		t.show();

	}

	/**
	 * Display a custom toast from a string resource
	 * @param context
	 * @param res
	 * @param lenght
	 */
	public static void display(Context context, int res, int lenght) {

		// check context
		if(context == null){
			return;
		}
		
		// all params ok
		Toast t = null;		
		t = Toast.makeText(context, res, lenght);

		// Same default-view handling as the String version.
		if (t.getView() != null) {
			TextView textView = (TextView) t.getView().findViewById(android.R.id.message);
			// center the text
			textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		}

		t.show();

	}

}
