/*
 * Stand-in for Google Play services maps' Marker (not served here): a marker on a GoogleMap
 * stand-in, made by GoogleMap.addMarker.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final MarkerOptions options;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    /** Shows this marker's info window on its map (through the map's InfoWindowAdapter). */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
