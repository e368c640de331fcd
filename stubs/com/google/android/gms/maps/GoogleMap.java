// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

/** Holds the map's listener types; the map itself is c. */
public final class GoogleMap
{
    public interface OnMarkerClickListener
    {
        boolean onMarkerClick(Marker marker);
    }

    /** animateCamera callback; the callers pass none. */
    public interface CancelableCallback
    {
    }
}
