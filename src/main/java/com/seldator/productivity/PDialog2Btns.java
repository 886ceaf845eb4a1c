/*
 * Same three-mode wrapper around a non-cancelable AlertDialog as the one-button dialog, but with a
 * positive and a negative button, each with its own OnButtonClick listener. The custom-layout
 * modes inflate a two-button layout and write the text and labels onto its views. The plain mode
 * uses AlertDialog's title, message and built-in positive and negative buttons, labelled "Ok" and
 * "Cancel". Either button first calls dismiss(), which may finish a bound Activity, and then runs
 * its matching listener. While the schedule flag is set, show() does nothing.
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

public class PDialog2Btns {

	private AlertDialog dialog;

	/**
	 * These are the only accepted mode values; the constructor throws IllegalArgumentException for
	 * any other.
	 */
	public static final int WITH_BACKGROUND_SOLID = 1;
	public static final int WITH_BACKGROUND_TRANSPARENT = 2;
	public static final int WITH_NO_BACKGROUND = 3;

	/**
	 * The mode is fixed at construction and decides, in each setter, whether the inflated views or
	 * the AlertDialog's own parts are updated.
	 */
	private int with_background;

	private TextView message;
	private Button btn_positive;
	private Button btn_negative;
	private Activity activity;

	private String message_string;
	/**
	 * Listeners for the two buttons. Either may be null, and then that button only dismisses the
	 * dialog.
	 */
	private OnButtonClick listenerPositive;
	private OnButtonClick listenerNegative;
	private boolean schedule = false;

	/**
	 * Holds the inflated two-button layout in the custom modes and is null in the plain mode;
	 * show() installs it only when it is non-null.
	 */
	private View content_view = null;

	/**
	 * Bundle key from which sendArguments reads the message text.
	 */
	public static final String MESSAGE = "message";

	private boolean is_in_background = false;

	public PDialog2Btns(Context context, int with_background) {
		super();

		// check param
		if (with_background != WITH_BACKGROUND_SOLID && with_background != WITH_BACKGROUND_TRANSPARENT && with_background != WITH_NO_BACKGROUND) {
			// error
			throw new IllegalArgumentException("PDialog - with_background must be WITH_BACKGROUND_SOLID or WITH_BACKGROUND_TRANSPARENT or WITH_NO_BACKGROUND");
		}

		// all params ok
		this.with_background = with_background;

		dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Dialog_No_Border)).create();
		// Back presses and outside touches cannot close the dialog, so it ends only through one of
		// its two buttons.
		dialog.setCancelable(false);

		if (WITH_BACKGROUND_SOLID == with_background) {
			// Failures are only printed. If a view lookup returns null, the listener setup that
			// follows throws, the remaining steps in this block are skipped, and the setters for
			// the affected views do nothing.
			try {

				content_view = View.inflate(context, R.layout.dialog_confirm_with_background_2_btns, null);

				btn_positive = (Button) content_view.findViewById(R.id.confirmation_positive);
				btn_negative = (Button) content_view.findViewById(R.id.confirmation_negative);
				message = (TextView) content_view.findViewById(R.id.confirmation_message);

				// set button onClick and dismiss
				btn_positive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// dismiss
						dismiss();

						// call listener
						if (listenerPositive != null) {
							listenerPositive.onButtonClick();
						}
					}
				});

				// set button onClick and dismiss
				btn_negative.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// dismiss
						dismiss();

						// call listener
						if (listenerNegative != null) {
							listenerNegative.onButtonClick();
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (WITH_BACKGROUND_TRANSPARENT == with_background) {

			try {

				content_view = View.inflate(context, R.layout.dialog_confirm_no_background_2_btns, null);

				btn_positive = (Button) content_view.findViewById(R.id.confirmation_positive);
				btn_negative = (Button) content_view.findViewById(R.id.confirmation_negative);
				message = (TextView) content_view.findViewById(R.id.confirmation_message);

				// set button onClick and dismiss
				btn_positive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// dismiss
						dismiss();

						// call listener
						if (listenerPositive != null) {
							listenerPositive.onButtonClick();
						}
					}
				});

				// set button onClick and dismiss
				btn_negative.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// dismiss
						dismiss();

						// call listener
						if (listenerNegative != null) {
							listenerNegative.onButtonClick();
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (WITH_NO_BACKGROUND == with_background) {
			try {

				content_view = null;

				// In the plain mode both buttons belong to AlertDialog. Their labels can be
				// changed only after show(), because getButton returns null until then.
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// dismiss
						dismiss();

						// call listener
						if (listenerPositive != null) {
							listenerPositive.onButtonClick();
						}
					}
				});

				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// dismiss
						dismiss();

						// call listener
						if (listenerNegative != null) {
							listenerNegative.onButtonClick();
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

			if (this.with_background == WITH_BACKGROUND_SOLID || this.with_background == WITH_BACKGROUND_TRANSPARENT) {
				message_string = agrs.getString(MESSAGE);
			} else { 
				// set message
				if (dialog != null && this.with_background == WITH_NO_BACKGROUND) {
					// Bundle.getString returns null for a missing key, and that null becomes the
					// dialog message.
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
			// Titles are applied only in the plain mode; the custom modes ignore this call.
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
			// branch, which does nothing because the mode is not WITH_NO_BACKGROUND.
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
					// Clearing the field means the activity is finished at most once.
					activity = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setButtonPositiveText(String text) {
		try {
			if ((this.with_background == WITH_BACKGROUND_SOLID || this.with_background == WITH_BACKGROUND_TRANSPARENT) && btn_positive != null) {
				btn_positive.setText(text);
			} else {
				// set button
				if (dialog != null && this.with_background == WITH_NO_BACKGROUND) {
					// This is null until the dialog has been shown once, and then the default
					// label stays.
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
	
	public void setButtonNegativeText(String text) {
		try {
			if ((this.with_background == WITH_BACKGROUND_SOLID || this.with_background == WITH_BACKGROUND_TRANSPARENT) && btn_negative != null) {
				btn_negative.setText(text);
			} else {
				// set button
				if (dialog != null && this.with_background == WITH_NO_BACKGROUND) {
					// The negative button has the same limit: before the first show() the label
					// stays "Cancel".
					Button b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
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
			// set message

			this.setMessage(message);

			// The message has already been set, so a show skipped here still leaves the text in
			// place for a later call.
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

			// set message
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

	public void setOnPositiveClick(OnButtonClick l) {
		listenerPositive = l;
	}

	public void setOnNegativeClick(OnButtonClick l) {
		listenerNegative = l;
	}

	public void setIsActivityInBackground(boolean b) {
		is_in_background = b;
	}

	public boolean getIsActivityInBackground() {
		return is_in_background;
	}

	/**
	 * Both buttons use this callback type, and it carries no indication of which button was
	 * pressed.
	 */
	public interface OnButtonClick {
		public void onButtonClick();
	}

}
