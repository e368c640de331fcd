// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

/** Location client over LocationManager; callbacks run on the main looper. */
public class e
{
    private final LocationManager manager;
    private final c callbacks;
    private boolean connected;
    private f listener;
    private LocationListener adapter;

    public e(Context context, c callbacks, d failedListener)
    {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The failed listener is never kept, so nothing is reported; the Play services client
        // calls it when connecting fails.
        this.callbacks = callbacks;
    }

    /** Connect: posts callbacks.a(null) to the main looper. */
    public void b()
    {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            connected = true;
            callbacks.a(null);
        });
    }

    /** Disconnect; drops the updates. */
    public void c()
    {
        a(listener);
        connected = false;
    }

    /** Is connected. */
    public boolean d()
    {
        return connected;
    }

    /** Last location: the freshest non-null last known fix. */
    public Location a()
    {
        Location best = null;
        for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.FUSED_PROVIDER, LocationManager.PASSIVE_PROVIDER })
        {
            Location l = manager.getLastKnownLocation(p);
            if (l != null && (best == null || l.getTime() > best.getTime()))
                best = l;
        }
        return best;
    }

    /** Requests updates from GPS if enabled, else network. */
    public void a(LocationRequest request, f listener)
    {
        // Only one listener is held: a new request drops the last listener's updates, while Play
        // services keeps one request per listener.
        a(this.listener);
        String p = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        this.listener = listener;
        adapter = listener::a;
        manager.requestLocationUpdates(p, request.getInterval(), 0f, adapter, Looper.getMainLooper());
    }

    /** Removes the updates of this listener. */
    public void a(f listener)
    {
        if (listener != null && listener == this.listener)
        {
            manager.removeUpdates(adapter);
            this.listener = null;
        }
    }
}
