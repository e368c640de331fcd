/*
 * Turns phone broadcasts into call start and end work. An outgoing-call action or a ringing state
 * starts CallStartTask with the other party's number. An idle state runs CallEndTask. Any other
 * state, such as off-hook, is ignored.
 */
package fr.rennelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Suit les appels : début (sonnerie ou appel sortant) et fin (retour au repos).
 */
public class CallHelper extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			new CallStartTask(this, context, intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)).run();
		} else {
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
				new CallStartTask(this, context, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)).run();
			} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
				new CallEndTask(this, context).run();
			}
		}
	}
}
