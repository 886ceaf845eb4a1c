/*
 * Stand-in for Google Play services maps' CameraUpdateFactory (not served here). Bounds are fitted
 * with the Web Mercator projection (256 px world at zoom 0), zoom kept between 2 and 21.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, int w, int h) {
                return new CameraPosition(current.target, clamp(zoom));
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, int w, int h) {
                return new CameraPosition(target, current.zoom);
            }
        };
    }

    /** Centres the bounds and zooms as near as they fit inside the map less the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, int w, int h) {
                double south = mercatorY(bounds.southwest.latitude);
                double north = mercatorY(bounds.northeast.latitude);
                LatLng centre = new LatLng(
                        Math.toDegrees(Math.atan(Math.sinh((south + north) / 2))),
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                double xFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
                double yFraction = (north - south) / (2 * Math.PI);
                double zoom = Math.min(fit(w - 2 * padding, xFraction), fit(h - 2 * padding, yFraction));
                return new CameraPosition(centre, clamp((float) zoom));
            }
        };
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    /** The zoom at which a span of that share of the world fills that many pixels. */
    private static double fit(int pixels, double worldFraction) {
        if (worldFraction <= 0) {
            return MAX_ZOOM;
        }
        // A span with no pixels left is fitted into 1 px here; Google Maps throws instead when
        // newLatLngBounds meets a map of size 0.
        return Math.log(Math.max(pixels, 1) / (256 * worldFraction)) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
