// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory
{
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom)
    {
        return new CameraUpdate(p -> new CameraPosition(target, zoom, p.tilt, p.bearing));
    }

    /** Centres on the bounds; zoom, tilt and bearing are kept. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding)
    {
        // Play services instead picks the zoom that fits the bounds within width and height less
        // padding.
        return new CameraUpdate(p -> new CameraPosition(bounds.getCenter(), p.zoom, p.tilt, p.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position)
    {
        return new CameraUpdate(p -> position);
    }
}
