// Stand-in for Play services so the app runs under Robolectric.
package com.google.android.gms.maps.model;

public final class CameraPosition
{
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing)
    {
        // No null check on target, no tilt range check and no bearing wrapping here, unlike Play
        // services' constructor.
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static final class Builder
    {
        private LatLng target;
        private float zoom;
        private float tilt;
        private float bearing;

        public Builder target(LatLng target)
        {
            this.target = target;
            return this;
        }

        /** Zoom. */
        public Builder a(float zoom)
        {
            this.zoom = zoom;
            return this;
        }

        /** Bearing. */
        public Builder b(float bearing)
        {
            this.bearing = bearing;
            return this;
        }

        /** Tilt. */
        public Builder c(float tilt)
        {
            this.tilt = tilt;
            return this;
        }

        public CameraPosition build()
        {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
