// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.common;

/** Connection-failed listener. */
public interface d
{
    void a(a result);
}
