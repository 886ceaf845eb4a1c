/*
 * Stand-in for Google Play services maps' CameraUpdate (not served here): a camera move made by
 * CameraUpdateFactory, worked out against the map's current position and size.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current, int widthPx, int heightPx);
}
