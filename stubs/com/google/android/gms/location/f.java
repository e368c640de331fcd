// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.location;

import android.location.Location;

/** Location listener. */
public interface f
{
    void a(Location location);
}
