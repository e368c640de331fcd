// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory
{
    public static BitmapDescriptor fromResource(int resourceId)
    {
        // Ignores resourceId, unlike Play services.
        return new BitmapDescriptor();
    }
}
