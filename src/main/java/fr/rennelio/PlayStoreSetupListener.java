/*
 * Runs when billing setup completes. On failure it shows the formatted error message in the status
 * view; on success it asks the store's billing helper to query the inventory, and the store's
 * billingListener receives the result.
 */
package fr.rennelio;

import android.widget.TextView;

import fr.rennelio.util.BillingResult;

/*****
 * Listener qui réagit à la fin de l'initialisation du Helper
 *****/
class PlayStoreSetupListener implements fr.rennelio.util.SetupFinishedCallback {
	
	final PlayStore store; 
	private final TextView statusView; 
	
	PlayStoreSetupListener (PlayStore store, TextView statusView) {
		this.store = store;
		this.statusView = statusView;
	}

	@Override
	public void onSetupFinished(BillingResult result) {
		// Affichage de l'erreur si setup raté
		if (!result.isSuccess()) {
			statusView.setText(String.format( store.getString(R.string.playStoreStartError), result.getMessage() ) );
		}
		else if (store.billingHelper != null){
			store.billingHelper.queryInventory(store.billingListener); //interrogation de l'inventaire
		}
	}
	
}
