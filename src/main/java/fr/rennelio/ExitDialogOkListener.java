/*
 * Finishes the given MainActivity when its dialog button is clicked, ignoring which button it was.
 */
package fr.rennelio;

import android.content.DialogInterface;

/*****
 * Listener Oui.
 *****/
class ExitDialogOkListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity; 
	
	ExitDialogOkListener (MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
