package fr.rennelio;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Quand l'appui long est effectué.
 */
class PopupLongPressRunnable implements Runnable {
	final PopupTouchListener touchListener;

	PopupLongPressRunnable(PopupTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public void run() {
		// Runs 1000 ms after the press. It does nothing once release has set moved.
		if (!touchListener.moved) {
			//On vide l'icône
			ImageView iconImageView = (ImageView) PopupService.iconView
					.findViewById(R.id.icon);
			Drawable emptyIcon = PopupService.context.getResources()
					.getDrawable(R.drawable.empty);
			// The icon is emptied before the position test, so a drag held past 1000 ms also
			// blanks it.
			iconImageView.setImageDrawable(emptyIcon);

			if (touchListener.isNearStartPosition()) {
				//Possédons nous la géolocalisation
				if (Tools.isLocationProviderEnabled(PopupService.context)) {
					touchListener.service.startLocationRequest();
				} else {
					Toast.makeText(
							touchListener.service,
							PopupService.context.getString(R.string.activateLocation),
							Toast.LENGTH_LONG).show();
					//On ne peut se géolocaliser, on ouvre le paneau de prefs des options de localisation
					Tools.openLocationSettings(PopupService.context);

					// Checks every 1000 ms, for 10 s, whether the user has turned on location in
					// the settings just opened.
					new LocationWaitTimer(this, 10000, 1000,
							iconImageView).start();
				}
			}
		}
	}
}
