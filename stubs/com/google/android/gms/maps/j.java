// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.maps;

import android.content.Context;

/** Maps initialiser. */
public final class j
{
    public static void a(Context context)
    {
    }
}
