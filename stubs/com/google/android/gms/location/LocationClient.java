/*
 * Stand-in for Google Play services' LocationClient (not served here). It hands on to
 * android.location.LocationManager: the last location is the last known one of the GPS, then the
 * network, then the passive provider (a test sets it, e.g. with Robolectric's
 * ShadowLocationManager), and updates come from the GPS and network providers. connect() answers
 * onConnected on the main thread.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String[] LAST_KNOWN_PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };
    private static final String[] UPDATE_PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

    private final Context context;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<android.location.LocationListener> updateListeners =
            new ArrayList<android.location.LocationListener>();
    private boolean connected;

    private final Runnable connectTask = new Runnable() {
        public void run() {
            connected = true;
            if (callbacks != null) {
                callbacks.onConnected(null);
            }
        }
    };

    /**
     * The failure listener is never kept or called here; in Google Play services a failed connect
     * is reported to it.
     */
    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public void connect() {
        mainHandler.removeCallbacks(connectTask);
        mainHandler.post(connectTask);
    }

    /** Stops the updates asked for and a connect still under way. */
    public void disconnect() {
        mainHandler.removeCallbacks(connectTask);
        connected = false;
        LocationManager manager = locationManager();
        for (android.location.LocationListener l : updateListeners) {
            if (manager != null) {
                manager.removeUpdates(l);
            }
        }
        updateListeners.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    /** The last known location, or null when no provider has one. */
    public Location getLastLocation() {
        LocationManager manager = locationManager();
        if (manager == null) {
            return null;
        }
        for (String provider : LAST_KNOWN_PROVIDERS) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (RuntimeException e) {
                // provider missing or not allowed: try the next one
            }
        }
        return null;
    }

    /**
     * Hands the GPS and network updates to the listener until disconnect; the last known location,
     * if any, is delivered first.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        // No connected check here; Google Play services' LocationClient throws
        // IllegalStateException when asked for updates before onConnected.
        LocationManager manager = locationManager();
        final android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (updateListeners.contains(this)) {
                    listener.onLocationChanged(location);
                }
            }
        };
        updateListeners.add(forward);
        if (manager != null) {
            for (String provider : UPDATE_PROVIDERS) {
                try {
                    manager.requestLocationUpdates(provider, request.interval, 0f, forward,
                            Looper.getMainLooper());
                } catch (RuntimeException e) {
                    // provider missing or not allowed: listen to the others
                }
            }
        }
        final Location last = getLastLocation();
        if (last != null) {
            mainHandler.post(new Runnable() {
                public void run() {
                    forward.onLocationChanged(last);
                }
            });
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
