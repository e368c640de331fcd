/*
 * Immutable record of a location received from the other party, with the sender's number and the
 * time of receipt; Serializable, so SmsReceiver can keep it in preferences until the popup service
 * reads it.
 */
package fr.rennelio;

import java.io.Serializable;

/**
 * A location received from the other party, to show in the map popup.
 */
public class PopupObject implements Serializable {

	private static final long serialVersionUID = 1L;

	// The sender's number in E.164.
	private final String telNumber;
	// When the location was received.
	private final long time;
	private final LocationObject location;

	public PopupObject(String telNumber, long time, LocationObject location) {
		this.telNumber = telNumber;
		this.time = time;
		this.location = location;
	}

	public String getTelNumber() {
		return telNumber;
	}

	public long getTime() {
		return time;
	}

	public LocationObject getLocation() {
		return location;
	}
}
