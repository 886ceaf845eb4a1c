/*
 * Stand-in for Urban Airship's push service (not served here). shared() works from the start,
 * without any set-up call. Analytics calls are not recorded or sent anywhere.
 *
 * The push id: tasks.RegisterUA reads it with UAirship.shared().getPushId() and stores it under
 * "key_urban_airship_device_id".
 */
package com.urbanairship;

import android.app.Activity;

import java.util.UUID;

public final class UAirship {

    private static final UAirship INSTANCE = new UAirship();

    private final Analytics analytics = new Analytics();
    private final String pushId = UUID.randomUUID().toString();

    private UAirship() {
    }

    public static UAirship shared() {
        return INSTANCE;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    /** This device's push id: generated once per process, the same on every call. */
    public String getPushId() {
        return pushId;
    }

    public static final class Analytics {

        Analytics() {
        }

        public void activityStarted(Activity activity) {
        }

        public void activityStopped(Activity activity) {
        }
    }
}
