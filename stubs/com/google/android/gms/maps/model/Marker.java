// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.maps.model;

public final class Marker
{
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options)
    {
        this.position = options.position;
        this.title = options.title;
    }

    /** Position. */
    public LatLng a()
    {
        return position;
    }

    public LatLng getPosition()
    {
        return position;
    }

    public String getTitle()
    {
        return title;
    }

    /** Shows the info window; nothing is drawn. */
    public void b()
    {
    }
}
