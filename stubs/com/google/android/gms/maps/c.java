// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/** The map: keeps its markers and camera; camera updates apply at once. */
public final class c
{
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private OnMarkerClickListener markerClickListener;

    public UiSettings b()
    {
        return uiSettings;
    }

    /** Sets the marker click listener. */
    public void a(OnMarkerClickListener listener)
    {
        markerClickListener = listener;
    }

    /** My-location layer enabled; nothing is drawn. */
    public void a(boolean enabled)
    {
    }

    /** Clears the markers. */
    public void a()
    {
        markers.clear();
    }

    public Marker a(MarkerOptions options)
    {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void a(CameraUpdate update)
    {
        camera = update.applyTo(camera);
    }

    /** Moves the camera at once. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback)
    {
        // durationMs and the callback are ignored; Play services animates over that time and then
        // calls the callback.
        a(update);
    }

    public List<Marker> getMarkers()
    {
        return Collections.unmodifiableList(markers);
    }

    public CameraPosition getCameraPosition()
    {
        return camera;
    }

    /** Clicks a marker as a user would; returns the listener's result, or false without one. */
    public boolean clickMarker(Marker marker)
    {
        // Play services has no such method; tests use it to fire the listener that a tap would.
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }
}
