/*
 * Stand-in for Crashlytics' crash reporter (not served here). Nothing is reported.
 */
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void start(Context context) {
    }
}
