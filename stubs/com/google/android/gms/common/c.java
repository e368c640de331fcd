// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.common;

import android.os.Bundle;

/** Connection callbacks. */
public interface c
{
    /** Connected. */
    void a(Bundle connectionHint);

    /** Disconnected. */
    void a();
}
