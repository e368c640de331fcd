// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.maps.model;

/** Bounds builder; a(LatLng) is include. */
public class d extends LatLngBounds.Builder
{
    public d a(LatLng point)
    {
        include(point);
        return this;
    }
}
