/*
 * Stand-in for Google Play services maps' CameraPosition (not served here): where the map looks
 * (target) and how near (zoom).
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
