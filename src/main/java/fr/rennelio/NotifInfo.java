package fr.rennelio;

import android.content.Intent;

import fr.rennelio.Tools.EnumNotifType;

/**
 * Classe permettant de créer une Notification via une classe annexe
 */
public class NotifInfo {

	private boolean dismissed = false;

	private boolean persistent = false;

	private String title;

	private String message;

	private String ticker;

	private String tag;

	private EnumNotifType type;

	private Intent intent;

	public NotifInfo(EnumNotifType type, String title, String message) {
		this.type = type;
		this.title = title;
		this.message = message;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setPersistent(boolean perist) {
		persistent = perist;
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

	public String getTag() {
		return tag;
	}

	public Intent getIntent() {
		return intent;
	}

	public String getTicker() {
		return ticker;
	}

	public boolean isDismissed() {
		return dismissed;
	}

	public boolean isPersistent() {
		return persistent;
	}

}
