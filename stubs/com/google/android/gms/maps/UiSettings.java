// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.maps;

/** UI settings; nothing is drawn, so the switches are ignored. */
public final class UiSettings
{
    public void a(boolean enabled)
    {
    }

    public void b(boolean enabled)
    {
    }

    public void c(boolean enabled)
    {
    }
}
