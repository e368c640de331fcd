/*
 * Dialog click listener that finishes the given MainActivity whatever dialog or button triggered
 * it.
 */
package fr.rennelio;

import android.content.DialogInterface;

/******
 * ClassListener qui ferme la page si on clique sur Oui
 ******/
class ExitDialogListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity; 
	
	ExitDialogListener (MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
	
}
