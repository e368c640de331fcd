/*
 * Inventory callback for the store screen that keeps the PREMIUM preference and the screen in
 * step. A failed query shows an error with a support contact and the billing message, then hides
 * the purchase button. A successful one stores whether a "premium" purchase exists. When it does,
 * it also cancels the store notification, says the user is already premium and hides the button.
 */
package fr.rennelio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.rennelio.Tools.EnumData;
import fr.rennelio.Tools.EnumNotifType;
import fr.rennelio.util.BillingResult;
import fr.rennelio.util.Inventory;

/*****
 * Listener qui réagit si on a reconnu l'application si l'utilisateur est enregistré
 *****/
class PremiumInventoryListener implements fr.rennelio.util.BillingCallback  {
	
	final PlayStore store; 
	
	PremiumInventoryListener (PlayStore store) {
		this.store = store;
	}
	
	// Synchronisation des données en provenance de billingHelper
	@Override
	public void onInventoryQueried(BillingResult result, Inventory inventory) {

		if (result.isFailure()) { 
			TextView explanation = (TextView) store.findViewById(R.id.playStoreExplanation);
			ImageView playstoreButton = (ImageView) store.findViewById(R.id.playstoreButton);
			explanation.setText( String.format( store.getString(R.string.playStoreInventoryError), "contact@support.example", result.getMessage() ) );
			playstoreButton.setVisibility(View.GONE);

		}
		else{
			// Without the purchase the button stays visible so the user can still buy.
			if (inventory.hasPurchase("premium")) {
				Tools.savePreference(store.appContext, EnumData.PREMIUM, true);
				Tools.cancelNotification(store.appContext, EnumNotifType.PLAY_STORE);
				
				TextView explanation = (TextView) store.findViewById(R.id.playStoreExplanation);
				ImageView playstoreButton = (ImageView) store.findViewById(R.id.playstoreButton);
				explanation.setText(store.getString(R.string.alreadyAPremiumUser));
				playstoreButton.setVisibility(View.GONE);
				
			} else{
				Tools.savePreference(store.appContext, EnumData.PREMIUM, false);
			} 

		}
	}

}
