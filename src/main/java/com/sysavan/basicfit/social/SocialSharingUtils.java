package com.sysavan.basicfit.social;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Html;

import java.util.List;

/**
 * Sharing through the apps installed on the device: e-mail through a chooser, Twitter only when
 * its app is there.
 */
public class SocialSharingUtils {

	/**
	 * Opens a mail app with the fields filled in. Callers pass the application context, so the
	 * chooser starts as a new task.
	 *
	 * @param to
	 *            recipient; empty or null leaves the address to the user
	 * @param isHtml
	 *            true when body holds HTML markup
	 */
	public static void sendEmail(Context context, String to, String subject, String body, boolean isHtml) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// "message/rfc822" keeps the chooser to mail apps; HTML bodies are sent as "text/html".
		emailIntent.setType(isHtml ? "text/html" : "message/rfc822");
		if (to != null && to.length() > 0) {
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		}
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (isHtml) {
			// A null body is passed as empty text; the markup becomes styled text.
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body == null ? "" : body));
		} else {
			emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		}

		Intent chooser = Intent.createChooser(emailIntent, "Verstuur e-mail via:");
		// Needed because the chooser is started from a non-activity context.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the message to an installed Twitter app.
	 *
	 * @return true when a Twitter app took the message; false when none is installed, so the
	 *         caller can post through the social sign-in instead
	 */
	public static boolean shareViaTwitter(Context context, String message) {
		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		tweetIntent.setType("text/plain");
		tweetIntent.putExtra(Intent.EXTRA_TEXT, message);

		List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(tweetIntent, 0);
		for (ResolveInfo info : handlers) {
			String packageName = info.activityInfo.packageName;
			// The first package whose name contains "twitter" is used.
			if (packageName != null && packageName.toLowerCase().contains("twitter")) {
				tweetIntent.setClassName(packageName, info.activityInfo.name);
				tweetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(tweetIntent);
					return true;
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
