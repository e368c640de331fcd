// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.maps;

import java.util.function.UnaryOperator;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, applied at once by the map. */
public final class CameraUpdate
{
    private final UnaryOperator<CameraPosition> move;

    CameraUpdate(UnaryOperator<CameraPosition> move)
    {
        this.move = move;
    }

    CameraPosition applyTo(CameraPosition current)
    {
        return move.apply(current);
    }
}
