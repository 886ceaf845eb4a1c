/*
 * Stand-in for Google Play services maps' LatLng (not served here): an immutable latitude and
 * longitude pair, only the members this app uses.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Unclamped and unwrapped, unlike Google Maps.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
