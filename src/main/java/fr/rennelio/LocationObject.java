/*
 * Holds one immutable location fix; being Serializable, it can be stored as a preference value,
 * and it judges freshness from its own time.
 */
package fr.rennelio;

import java.io.Serializable;

/**
 * A location fix, kept in preferences and sent in SMS.
 */
public class LocationObject implements Serializable {

	private static final long serialVersionUID = 1L;

	// A fix taken within the last three minutes is fresh, as RetrieveMyLocation requires.
	private static final long FRESH_MS = 180000;

	private final long time;
	private final double latitude;
	private final double longitude;
	private final float accuracy;

	public LocationObject(long time, double latitude, double longitude, float accuracy) {
		this.time = time;
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
	}

	public long getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public boolean isFreshLocation() {
		// A fix with time 0 is fresh at now 179 999 and stale at 180 000; a time in the future
		// gives a negative gap and counts as fresh.
		return System.currentTimeMillis() - time < FRESH_MS;
	}
}
