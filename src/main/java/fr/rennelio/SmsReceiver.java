/*
 * Joins all parts of an incoming SMS and looks for the maps link. Its two numbers become a
 * LocationObject, wrapped in a PopupObject with the formatted sender number. The popup goes
 * straight to PopupService when it runs, or waits in a preference otherwise. Texts without the
 * link are ignored.
 */
package fr.rennelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reçoit les SMS : une position envoyée par Tools.sendLocationSms devient un PopupObject.
 */
public class SmsReceiver extends BroadcastReceiver {

	// The maps link that Tools.sendLocationSms writes.
	private static final Pattern MAPS_LINK = Pattern.compile("maps\\.google\\.com/maps\\?&daddr=(-?[0-9.]+),(-?[0-9.]+)");

	@Override
	public void onReceive(Context context, Intent intent) {
		String sender = null;
		StringBuilder body = new StringBuilder();
		// Parts are appended in order, so a link split across a multipart message still matches;
		// the sender is read from every part, and the last one wins.
		for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			sender = message.getOriginatingAddress();
			body.append(message.getMessageBody());
		}
		// find() searches anywhere in the text: "…maps.google.com/maps?&daddr=48.8566,2.3522"
		// gives group 1 "48.8566" and group 2 "2.3522".
		Matcher link = MAPS_LINK.matcher(body);
		if (sender == null || !link.find()) {
			return;
		}
		long now = System.currentTimeMillis();
		// The fix time is the moment of receipt, and accuracy is 0 because the link carries none.
		LocationObject location = new LocationObject(now, Double.parseDouble(link.group(1)), Double.parseDouble(link.group(2)), 0);
		PopupObject popupObject = new PopupObject(Tools.formatPhoneNumber(context, sender), now, location);
		// While the service runs the popup shows at once; otherwise the service picks it up when the call starts.
		if (Tools.isServiceRunning(context, PopupService.class.getName())) {
			PopupService.showPopup(popupObject, null);
		} else {
			Tools.savePreference(context, Tools.EnumData.POPUPOBJECT_FOR_POPUPSERVICE, popupObject);
		}
	}
}
