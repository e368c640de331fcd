/*
 * Value object describing one notification. Type, title and message are fixed at construction,
 * while intent, ticker and persistence are set afterwards; the getters expose all of them to the
 * code that builds the notification.
 */
package fr.rennelio;

import android.content.Intent;

import fr.rennelio.Tools.EnumNotifType;

/**
 * Classe permettant de créer une Notification via une classe annexe
 */
public class NotifInfo {

	private boolean dismissed = false;

	/**
	 * Stays false unless setPersistent is called.
	 */
	private boolean persistent = false;

	private String title;

	private String message;

	private String largeIconUri;

	private String ticker;

	private EnumNotifType type;

	/**
	 * Stays null unless setIntent is called.
	 */
	private Intent intent;

	public NotifInfo(EnumNotifType type, String title, String message) {
		this.type = type;
		this.title = title;
		this.message = message;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public EnumNotifType getType() {
		return this.type;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getTicker() {
		return ticker;
	}

	public Intent getIntent() {
		return intent;
	}

	public String getLargeIconUri() {
		return largeIconUri;
	}

	public boolean isDismissed() {
		return dismissed;
	}

	public boolean isPersistent() {
		return persistent;
	}

}
