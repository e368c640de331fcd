/*
 * Inventory callback for the popup service. A successful query with a "premium" purchase stores
 * PREMIUM true and cancels the store notification, and one without it stores false. A failed query
 * changes nothing, so the last saved PREMIUM value stays.
 */
package fr.rennelio;

import fr.rennelio.Tools.EnumData;
import fr.rennelio.Tools.EnumNotifType;
import fr.rennelio.util.BillingResult;
import fr.rennelio.util.Inventory;

/*****
 * Listener qui réagit si on a reconnu l'application si l'utilisateur est enregistré
 *****/
class PopupPremiumListener implements fr.rennelio.util.BillingCallback{
	
	final PopupService service; 
	
	PopupPremiumListener (PopupService service) {
		this.service = service;
	}

	@Override
	public void onInventoryQueried(BillingResult result, Inventory inventory) {
		
		if (result.isFailure()) { 
			//Error
		}
		else if (inventory.hasPurchase("premium")) {
			Tools.savePreference(PopupService.context, EnumData.PREMIUM, true);
			Tools.cancelNotification(PopupService.context, EnumNotifType.PLAY_STORE);
		}
		else{
			Tools.savePreference(PopupService.context, EnumData.PREMIUM, false);
		} 

	}
	

}
