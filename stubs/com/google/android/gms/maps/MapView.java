// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Map view; draws nothing and hands out one map. */
public class MapView extends FrameLayout
{
    private c map;

    public MapView(Context context)
    {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState)
    {
    }

    /** onResume. */
    public void a()
    {
    }

    /** onDestroy. */
    public void b()
    {
    }

    /** onLowMemory. */
    public void c()
    {
    }

    public c getMap()
    {
        // Never null here; Play services' getMap returns null while the map cannot be made.
        if (map == null)
            map = new c();
        return map;
    }
}
