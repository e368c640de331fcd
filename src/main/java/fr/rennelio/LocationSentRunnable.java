/*
 * Cancels the location-sent notification through Tools.cancelNotification, using the context
 * captured at construction, each time a caller runs it.
 */
package fr.rennelio;

import android.content.Context;

import fr.rennelio.Tools.EnumNotifType;

/**
 * Fermeture de la notification "Position envoyée".
 */
class LocationSentRunnable implements Runnable {
    private final Context context;

    LocationSentRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Tools.cancelNotification(context, EnumNotifType.LOCATION_SENT);
    }
}
