package com.seldator.productivity;

import android.app.Activity;

/**
 * Use this class to check the device for internet connection. Objects are in most cases used to return the result
 * from this asynchronous task, or some other logical purpose.
 * 
 * @see Activity and Object are valid parameters.
 * 
 *
 */
public class DoConnectivityTask extends PAsynk<Object, Object, Integer> {

	private Activity activity;
	private boolean show_dialog;
	/**
	 * The dialog has no connection, but there is a active device.
	 */
	public final static int HAS_CONNECTED_BUT_NO_INTERNET = 0;
	
	/**
	 * The dialog has connection and there is a active device.
	 */
	public final static int HAS_CONNECTED_AND_HAS_INTERNET = 1;
	
	/**
	 * The device has connected through a proxy. 
	 */
	public final static int CONNECTED_THROUGH_PROXY = 2;
	
	/**
	 * No connection was established and there is no active device.
	 */
	public final static int HAS_NOT_CONNECTED_AND_NO_INTERNET = -1;
	
	/**
	 * The device result is not set yet.
	 */
	public final static int NOT_SET = -2;

	public Object internal_object;

	/**
	 * Constructor to do connectivity. Here Object can also be the class that needs to be casted and handled by the onpostexecute().
	 * 
	 * @param activity - activity you want to use as the context.
	 * @param object
	 * @param show_dialog whether to show dialog while connecting or not
	 */
	public DoConnectivityTask(final Activity activity, final Object object, final boolean show_dialog) {
		// Both arguments are required; null throws right away, not inside the task.
		if (object == null || activity == null) {
			throw new NullPointerException("DoConnectivityTask - something was was null.");
		}
		this.internal_object = object;
		this.activity = activity;
		this.show_dialog = show_dialog;
	}

	/**
	 * Constructor to check connectivity only.
	 * 
	 * @param activity - activity you want to use as the context.
	 * @param show_dialog whether to show dialog while connecting or not
	 */
	public DoConnectivityTask(final Activity activity, final boolean show_dialog) {
		if (activity == null) {
			throw new NullPointerException("DoConnectivityTask - something was was null.");
		}
		this.activity = activity;
		this.show_dialog = show_dialog;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		int conection_status = NOT_SET;
		// Polls once a second until a status other than NOT_SET comes back or the task is
		// cancelled. On cancel it may return NOT_SET.
		while (NOT_SET == conection_status && !isCancelled()) {
			conection_status = Utils.isInternetAvailableWithConnectivity(activity);
			LOG.x("waiting for connectivity response");
			try {
				// Interruption is only logged; the loop goes on.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return conection_status;
	}

	@Override
	public void showDialog() {
		if (show_dialog) {
			setDialog(activity, SPINNER, WITH_BACKGROUND_TRANSPARENT);
		}
	}
}
