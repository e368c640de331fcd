// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.common;

/** Connection result. */
public final class a
{
}
