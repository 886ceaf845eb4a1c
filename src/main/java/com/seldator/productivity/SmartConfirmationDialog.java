package com.seldator.productivity;

import android.content.Context;
import android.text.Spanned;

/**
 * A one-button confirmation (PDialog) that keeps a message asked for while it is scheduled for
 * onResume, and shows it on the next show(); show() with nothing kept does nothing.
 */
public class SmartConfirmationDialog extends PDialog {

	private boolean pending = false;

	public SmartConfirmationDialog(Context context, boolean with_background) {
		super(context, with_background ? WITH_BACKGROUND_SOLID : WITH_BACKGROUND_TRANSPARENT);
	}

	@Override
	public void show(String message) {
		setMessage(message);
		pending = true;
		show();
	}

	@Override
	public void show(Spanned message) {
		setMessage(message);
		pending = true;
		show();
	}

	@Override
	public void show() {
		// pending is cleared only when the dialog is really shown, so repeated show() calls
		// display a kept message at most once.
		if (pending && !isScheduled()) {
			pending = false;
			super.show();
		}
	}
}
