/*
 * Handles the end of a purchase on the store screen. A failure shows the formatted error message.
 * A success whose SKU is "premium" stores PREMIUM true, cancels the store notification, reports
 * success and hides the button. Any other successful SKU leaves everything unchanged.
 */
package fr.rennelio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.rennelio.Tools.EnumData;
import fr.rennelio.Tools.EnumNotifType;
import fr.rennelio.util.BillingResult;
import fr.rennelio.util.Purchase;
import fr.rennelio.util.PurchaseFinishedCallback;

/*****
 * Listener qui initialise l'achat via le billingHelper
 *****/
class PurchaseListener implements PurchaseFinishedCallback {
	
	final PlayStore store; 
	
	PurchaseListener (PlayStore store) {
		this.store = store;
	}
	
	@Override 
	public void onPurchaseFinished(BillingResult result, Purchase purchase) {
		TextView explanation = (TextView) store.findViewById(R.id.playStoreExplanation);
		ImageView playstoreButton = (ImageView) store.findViewById(R.id.playstoreButton);
		
		// purchase is only read when the result is not a failure.
		if (result.isFailure()) {
			explanation.setText( String.format( store.getString(R.string.playStorePurchaseError), "contact@support.example", result.getMessage() ) );
		}
		else if (purchase.getSku().equals("premium")) {
			Tools.savePreference(store.appContext, EnumData.PREMIUM, true);
			Tools.cancelNotification(store.appContext, EnumNotifType.PLAY_STORE);
			
			explanation.setText(store.getString(R.string.playStorePurchaseOK));
			playstoreButton.setVisibility(View.GONE);
		}
	}
}
