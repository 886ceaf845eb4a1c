/*
 * Stand-in for Google Analytics' EasyTracker (not served here). One shared tracker; screen starts
 * and stops are not recorded or sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public final class EasyTracker {

    private static final EasyTracker INSTANCE = new EasyTracker();

    private EasyTracker() {
    }

    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
