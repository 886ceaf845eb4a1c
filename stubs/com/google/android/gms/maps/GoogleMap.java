/*
 * Stand-in for Google Play services maps' GoogleMap (not served here). It keeps the markers it is
 * given and the camera position; camera moves and animations take effect at once, and their
 * CancelableCallback.onFinish and the OnCameraChangeListener follow on the main thread. A marker's
 * info window is the InfoWindowAdapter's view (else its title and snippet), shown on the map's
 * view. My location is LocationManager's last known location. Nothing is drawn besides that.
 *
 * For tests and the host: clickMarker, clickInfoWindow, getMarkers, getCameraPosition.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        /** @return true when the click was handled (then no info window is shown) */
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private FrameLayout view;
    private View infoWindow;

    GoogleMap() {
    }

    /** The map's view, from SupportMapFragment. */
    void setView(FrameLayout view) {
        this.view = view;
        infoWindow = null;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker and the info window. */
    public void clear() {
        markers.clear();
        removeInfoWindow();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        move(update, null);
    }

    /**
     * durationMs is ignored and the move is immediate, and onCancel is never called, unlike Google
     * Maps, which animates over durationMs and cancels an interrupted animation.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        move(update, callback);
    }

    private void move(CameraUpdate update, final CancelableCallback callback) {
        // before the view is laid out, bounds are fitted into 256 x 256 px
        int width = view == null || view.getWidth() == 0 ? 256 : view.getWidth();
        int height = view == null || view.getHeight() == 0 ? 256 : view.getHeight();
        camera = update.apply(camera, width, height);
        final CameraPosition position = camera;
        mainHandler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
                OnCameraChangeListener listener = cameraChangeListener;
                if (listener != null) {
                    listener.onCameraChange(position);
                }
            }
        });
    }

    /**
     * Only a flag here: no location dot or button is drawn, unlike Google Maps.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The last known location while my location is enabled and the map has a view, else null. */
    public Location getMyLocation() {
        if (!myLocationEnabled || view == null) {
            return null;
        }
        return new LocationClient(view.getContext(), null, null).getLastLocation();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * A tap on the marker: the marker-click listener, then, unless it handled the click, the
     * marker's info window. Returns whether the listener handled it.
     */
    public boolean clickMarker(Marker marker) {
        OnMarkerClickListener listener = markerClickListener;
        boolean handled = listener != null && listener.onMarkerClick(marker);
        if (!handled) {
            marker.showInfoWindow();
        }
        return handled;
    }

    /** A tap on the marker's info window: the info-window click listener. */
    public void clickInfoWindow(Marker marker) {
        OnInfoWindowClickListener listener = infoWindowClickListener;
        if (listener != null) {
            listener.onInfoWindowClick(marker);
        }
    }

    /** Shows the marker's info window on the map's view (Marker.showInfoWindow calls this). */
    public void showInfoWindow(final Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                // The contents are shown bare, without the default window frame that Google Maps
                // puts round them.
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        removeInfoWindow();
        if (view == null) {
            return;
        }
        if (window == null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle()
                    : marker.getTitle() + "\n" + marker.getSnippet());
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.WHITE);
            text.setPadding(16, 8, 16, 8);
            window = text;
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickInfoWindow(marker);
            }
        });
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindow = window;
    }

    private void removeInfoWindow() {
        if (infoWindow != null && view != null) {
            view.removeView(infoWindow);
        }
        infoWindow = null;
    }
}
