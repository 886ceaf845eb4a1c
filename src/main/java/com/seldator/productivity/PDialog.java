/*
 * Wraps a non-cancelable AlertDialog that shows a message and one dismiss button, in one of three
 * modes fixed by the constructor. The two custom-layout modes inflate a layout and write the text
 * and button label onto its views. The plain mode uses AlertDialog's own title, message and
 * positive button instead. The button calls dismiss(), which may finish a bound Activity, and then
 * the OnButtonClick listener. While the schedule flag is set, show() does nothing, so a caller can
 * hold the dialog and show it later once the flag is cleared.
 */
package com.seldator.productivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PDialog {

	private AlertDialog dialog;

	/**
	 * These are the only accepted values for the mode passed to the constructor; any other int
	 * throws IllegalArgumentException.
	 */
	public static final int WITH_BACKGROUND_SOLID = 1;
	public static final int WITH_BACKGROUND_TRANSPARENT = 2;
	public static final int WITH_NO_BACKGROUND = 3;

	/**
	 * The mode is fixed at construction, and every setter branches on it, because only the
	 * inflated views or only the AlertDialog's own parts are in use for a given mode.
	 */
	private int with_background;

	private TextView message;
	private Button dismissButton;
	private Activity activity;

	private String message_string;
	private OnButtonClick onButtonClickListener;
	private boolean schedule = false;

	/**
	 * Holds the inflated layout in the two custom modes and is null in the plain mode; show()
	 * installs it only when it is non-null.
	 */
	private View content_view = null;

	/**
	 * Bundle key from which sendArguments reads the message text.
	 */
	public static final String MESSAGE = "message";

	private boolean is_in_background = false;

	public PDialog(Context context, int with_background) {
		super();

		// check param
		if (with_background != WITH_BACKGROUND_SOLID && with_background != WITH_BACKGROUND_TRANSPARENT && with_background != WITH_NO_BACKGROUND) {
			// error
			throw new IllegalArgumentException("PDialog - with_background must be WITH_BACKGROUND_SOLID or WITH_BACKGROUND_TRANSPARENT or WITH_NO_BACKGROUND");
		}

		// all params ok
		this.with_background = with_background;

		dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Dialog_No_Border)).create();
		// Back presses and outside touches cannot close the dialog, so it ends only through its
		// button, which runs dismiss() and then the listener.
		dialog.setCancelable(false);

		if (WITH_BACKGROUND_SOLID == with_background) {
			// If inflation or a view lookup fails, the error is only printed and the view fields
			// can stay null; the setters' null checks then turn them into no-ops.
			try {

				content_view = View.inflate(context, R.layout.dialog_confirm_with_background, null);

				dismissButton = (Button) content_view.findViewById(R.id.confirmation_dismissButton);
				message = (TextView) content_view.findViewById(R.id.confirmation_message);

				// set button onClick and dismiss
				dismissButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// dismiss
						dismiss();

						// call listener
						if (onButtonClickListener != null) {
							onButtonClickListener.onButtonClick();
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (WITH_BACKGROUND_TRANSPARENT == with_background) {

			try {

				content_view = View.inflate(context, R.layout.dialog_confirm_no_background, null);

				dismissButton = (Button) content_view.findViewById(R.id.confirmation_dismissButton);
				message = (TextView) content_view.findViewById(R.id.confirmation_message);

				// set button onClick and dismiss
				dismissButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// dismiss
						dismiss();

						// call listener
						if (onButtonClickListener != null) {
							onButtonClickListener.onButtonClick();
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (WITH_NO_BACKGROUND == with_background) {
			try {
				
				content_view = null;

				// There is no custom view in this mode; AlertDialog builds the positive button
				// itself, labelled "Ok".
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// dismiss, finishing a bound activity as the other modes do
						dismiss();

						if (onButtonClickListener != null) {
							onButtonClickListener.onButtonClick();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Pass arguments in a bundle to display in dialog
	 * 
	 * @param agrs
	 */
	public void sendArguments(Bundle agrs) {

		// check params
		if (agrs == null) {
			return;
		}

		// all params ok
		try {

			// In the custom-layout modes the text is put on the layout's message view.
			if (this.with_background == WITH_BACKGROUND_SOLID || this.with_background == WITH_BACKGROUND_TRANSPARENT) {
				// Bundle.getString returns null when the key is missing, and that null is passed
				// on as the message.
				setMessage(agrs.getString(MESSAGE));
			} else {
				// set message
				if (dialog != null && this.with_background == WITH_NO_BACKGROUND) {
					message_string = agrs.getString(MESSAGE);
					dialog.setMessage(message_string);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setTitle(String title) {
		try {
			// Titles are applied only in the plain mode; in the custom modes this call changes
			// nothing.
			if (dialog != null && this.with_background == WITH_NO_BACKGROUND) {
				dialog.setTitle(title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTitle(int res) {
		try {
			if (dialog != null && this.with_background == WITH_NO_BACKGROUND) {
				dialog.setTitle(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMessage(String m) {

		try {

			// If the message view is null after a failed inflation, control falls to the else
			// branch, which also does nothing because the mode is not WITH_NO_BACKGROUND.
			if ((this.with_background == WITH_BACKGROUND_SOLID || this.with_background == WITH_BACKGROUND_TRANSPARENT) && message != null) {
				message_string = m;
				message.setText(message_string);
			} else {
				// set message
				if (dialog != null && this.with_background == WITH_NO_BACKGROUND) {
					message_string = m;
					dialog.setMessage(message_string);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setMessage(Spanned m) {

		try {

			if ((this.with_background == WITH_BACKGROUND_SOLID || this.with_background == WITH_BACKGROUND_TRANSPARENT) && message != null) {
				// The Spanned is turned into a plain String, so its styling spans are not shown. A
				// null argument throws here and is caught, leaving the text unchanged.
				message_string = m.toString();
				message.setText(message_string);
			} else {
				// set message
				if (dialog != null && this.with_background == WITH_NO_BACKGROUND) {
					message_string = m.toString();
					dialog.setMessage(message_string);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void dismiss() {
		try {
			// Nothing happens when the dialog is not showing, so a bound activity is finished only
			// by a real dismissal.
			if (dialog != null && dialog.isShowing()) {
				// dismiss
				dialog.dismiss();

				// pop activity
				if (activity != null) {
					activity.finish();
					// Clearing the field means the activity is finished at most once, even if
					// dismiss runs again.
					activity = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setButtonText(String text) {
		try {
			if ((this.with_background == WITH_BACKGROUND_SOLID || this.with_background == WITH_BACKGROUND_TRANSPARENT) && dismissButton != null) {
				dismissButton.setText(text);
			} else {
				// set button
				if (dialog != null && this.with_background == WITH_NO_BACKGROUND) {
					// AlertDialog creates its buttons when it is first shown, so before show()
					// this is null and the label stays "Ok".
					Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					if (b != null) {
						b.setText(text);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show() {
		try {
			// While scheduleForOnResume(true) is in effect, calls to show are dropped; the caller
			// must clear the flag and call show again.
			if (dialog != null && (!dialog.isShowing()) && !schedule) {
				// show
				dialog.show();

				if (content_view != null) {
					// The content view is set after show() because AlertDialog installs its own
					// layout when first shown, and that would replace a view set earlier.
					dialog.setContentView(content_view);// set res
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show(String message) {
		try {
			// The message is set even if the show below is skipped, so a scheduled dialog still
			// has the text for a later show().
			this.setMessage(message);

			if (dialog != null && (!dialog.isShowing()) && !schedule) {
				// show
				dialog.show();

				if (content_view != null) {
					dialog.setContentView(content_view);// set res
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show(Spanned message) {
		try {

			this.setMessage(message);

			if (dialog != null && (!dialog.isShowing()) && !schedule) {
				// show
				dialog.show();

				if (content_view != null) {
					dialog.setContentView(content_view);// set res
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void scheduleForOnResume(boolean b) {
		schedule = b;
	}

	public final boolean isScheduled() {
		return schedule;
	}

	/**
	 * The activity given here is finished the next time dismiss() actually closes the dialog.
	 */
	public void closeActivityWhenDismissed(Activity activity) {
		this.activity = activity;
	}

	public void setOnButtonClick(OnButtonClick l) {
		onButtonClickListener = l;
	}

	public void setIsActivityInBackground(boolean b) {
		is_in_background = b;
	}

	public boolean getIsActivityInBackground() {
		return is_in_background;
	}

	/**
	 * Callback run after the button has dismissed the dialog.
	 */
	public interface OnButtonClick {
		public void onButtonClick();
	}

}
