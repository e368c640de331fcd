/*
 * Shows the given message as a long toast with the given context; as a Runnable it can be posted
 * to a Handler so the toast appears on that handler's thread.
 */
package fr.rennelio;

import android.content.Context;
import android.widget.Toast;

/**
 * Runnable pour afficher un toast.
 */
class MessageToastRunnable implements Runnable {
	private final Context context;
	private final String message;

	MessageToastRunnable(Context context, String message) {
		this.context = context;
		this.message = message;
	}
	
	@Override
	public void run() {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

}
