// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
    LatLng position;
    String title;

    /** Position. */
    public MarkerOptions a(LatLng position)
    {
        this.position = position;
        return this;
    }

    /** Title. */
    public MarkerOptions a(String title)
    {
        this.title = title;
        return this;
    }

    /** Icon; not drawn. */
    public MarkerOptions a(BitmapDescriptor icon)
    {
        return this;
    }
}
