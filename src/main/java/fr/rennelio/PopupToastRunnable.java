/*
 * On Lollipop and later PopupTouchListener posts this after a tap that was too short; it shows the
 * given warning as a long toast with the listener's service as context.
 */
package fr.rennelio;

import android.widget.Toast;

/**
 * Runnable pour texte de popup géoloc.
 */
class PopupToastRunnable implements Runnable {
	final PopupTouchListener touchListener;
	private final String message;

	PopupToastRunnable(PopupTouchListener touchListener, String message){
		this.touchListener = touchListener;
		this.message = message;
	}
	
	@Override
	public void run() {
		Toast.makeText(touchListener.service, message, Toast.LENGTH_LONG).show();
	}

}
