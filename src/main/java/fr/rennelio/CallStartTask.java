package fr.rennelio;

import android.content.Context;
import android.content.Intent;

import fr.rennelio.Tools.EnumData;

/**
 * Démarre le service de popup au début d'un appel.
 */
class CallStartTask implements Runnable {
	final CallHelper callHelper;
	private final Context context;
	private final String phoneNumber;

	CallStartTask(CallHelper callHelper, Context context, String phoneNumber) {
		this.callHelper = callHelper;
		this.context = context;
		this.phoneNumber = phoneNumber;
	}
	
	@Override
	public void run() {
		try{
			//Nettoyage des préférences de l'appel précédent
			Tools.removePreference(context, EnumData.LOCATION_NOT_REALLY_GOOD_TO_SHARE_IF_CALL_HAS_STOPPED);

			// The hang-up flag from the previous call is cleared, otherwise LocationWaitTimer
			// would stop on its first tick.
			Tools.removePreference(context, EnumData.HAS_USER_HANGUP_THE_PHONE);
			// Saved before the service starts, so the service can read it.
			Tools.savePreference(context, EnumData.TEL_NUMBER_FOR_POPUPSERVICE, phoneNumber); //pour le service de popup

			// Views left from a previous call are removed before the service starts.
			PopupService.removeAllViews();

			//Démarrage du service
			Intent intentWindow = new Intent(context, PopupService.class);
			context.startService(intentWindow);
		} catch(Exception ignored){
		}
	}

}
