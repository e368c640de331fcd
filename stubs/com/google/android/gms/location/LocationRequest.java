// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.location;

public final class LocationRequest
{
    private long interval;

    /** Creates a request. */
    public static LocationRequest a()
    {
        return new LocationRequest();
    }

    /** Priority; ignored. */
    public LocationRequest a(int priority)
    {
        // Play services' LocationRequest keeps the priority; this one drops it.
        return this;
    }

    /** Interval in ms. */
    public LocationRequest a(long interval)
    {
        this.interval = interval;
        return this;
    }

    /** Fastest interval in ms; ignored. */
    public LocationRequest b(long fastestInterval)
    {
        return this;
    }

    public long getInterval()
    {
        return interval;
    }
}
