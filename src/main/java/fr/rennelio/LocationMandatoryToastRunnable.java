/*
 * PopupTouchListener posts this to a Handler when a short tap happens while location is off; it
 * shows a long toast saying location must be activated, using the service as context.
 */
package fr.rennelio;

import android.widget.Toast;

/**
 * Runnable pour message popup géoloc.
 */
class LocationMandatoryToastRunnable implements Runnable {
	final PopupTouchListener touchListener;

	LocationMandatoryToastRunnable(PopupTouchListener touchListener) {
		this.touchListener = touchListener;
	}
	
	@Override
	public void run() {
		Toast.makeText(
				touchListener.service,
				PopupService.context.getString(R.string.activateLocationMandatory),
				Toast.LENGTH_LONG).show();
	}

}
