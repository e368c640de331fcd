/*
 * Starts the premium purchase flow of the given PlayStore screen when its button is clicked.
 */
package fr.rennelio;

import android.view.View;

/*****
 * Listener qui réagit au clic sur le bouton pour acheter la version premium
 *****/
class PlayStoreClickListener implements View.OnClickListener {
	
	final PlayStore store; 
	
	PlayStoreClickListener (PlayStore store) {
		this.store = store;
	}
	
	@Override
	public void onClick(View v) {
		store.startPurchase();
	}

}
