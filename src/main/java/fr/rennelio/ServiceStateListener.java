/*
 * Shuts the popup service down as soon as the phone reports any state other than in service, such
 * as out of service, emergency only or powered off.
 */
package fr.rennelio;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

/*****
 * Listener qui réagit si le téléphone n'est plus en service (mode avion, hors réseau...)
 *****/
class ServiceStateListener extends PhoneStateListener{
	
	final PopupService service; 
	
	ServiceStateListener (PopupService service) {
		this.service = service;
	}
	
	@Override
	public void onServiceStateChanged(ServiceState state) {
		final boolean outOfService = (state.getState() != ServiceState.STATE_IN_SERVICE);
		if (outOfService) {
			service.shutDown();
		}
	}
}
