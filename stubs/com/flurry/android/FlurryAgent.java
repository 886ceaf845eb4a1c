/*
 * Stand-in for Flurry's analytics agent (not served here). Sessions are not recorded or sent
 * anywhere; only the calls the app makes exist.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
