package fr.rennelio;

import android.content.Context;
import android.content.Intent;

import fr.rennelio.Tools.EnumData;

/**
 * Enregistre la fin d'un appel téléphonique.
 */
class CallEndTask implements Runnable {
	final CallHelper callHelper;
	private final Context context;
	
	CallEndTask(CallHelper callHelper, Context context) {
		this.callHelper = callHelper;
		this.context = context;
	}
	
	@Override
	public void run() {
		// Any exception ends the task silently, and the remaining steps are skipped.
		try{
			if(!Tools.getBooleanPreference(context, Tools.EnumData.HAS_POPUP_IHM_VALID)) { //Si on disposait du mode de secours, il faut le désactiver
				Tools.cancelNotification(context, Tools.EnumNotifType.BACKUP_MODE);
			}
			Tools.cancelNotification(context, Tools.EnumNotifType.LOCATION_SENT);
			// Set before the pending location is sent. LocationWaitTimer stops waiting once this
			// flag is true.
			Tools.savePreference(context, EnumData.HAS_USER_HANGUP_THE_PHONE, true); //L'utilisateur a raccroché

			LocationObject lo = (LocationObject) Tools.getObjectPreference(context, EnumData.LOCATION_NOT_REALLY_GOOD_TO_SHARE_IF_CALL_HAS_STOPPED);
			if(lo != null){
				// The held location is removed before sending, so a failing send cannot leave it
				// to be resent on the next call.
				Tools.removePreference(context,
						EnumData.LOCATION_NOT_REALLY_GOOD_TO_SHARE_IF_CALL_HAS_STOPPED); //On nettoie la préférence pour les appels suivants

				Tools.sendLocationSms(context, lo, true);
			}

			Tools.removePreference(context, EnumData.TEL_NUMBER_FOR_POPUPSERVICE);
			Tools.removePreference(context, EnumData.POPUPOBJECT_FOR_POPUPSERVICE);
			Intent intent = new Intent(context, PopupService.class);
			context.stopService(intent);
		}
		catch (Exception ignored){

		}
	}
}
