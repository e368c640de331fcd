package fr.rennelio;

import android.os.CountDownTimer;
import android.widget.ImageView;

import fr.rennelio.Tools.EnumData;

/**
 * Attend que la géoloc soit activée.
 */
class LocationWaitTimer extends CountDownTimer {
	final PopupLongPressRunnable parentRunnable;
	private final ImageView iconImageView;

	LocationWaitTimer(PopupLongPressRunnable parentRunnable, long millisInFuture, long countDownInterval, ImageView iconImageView) {
		super(millisInFuture, countDownInterval);
		this.parentRunnable = parentRunnable;
		this.iconImageView = iconImageView;
	}

	@Override
	public void onFinish() {
		// Nothing...
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Each tick stops the timer once the call has ended. Otherwise it restores the normal icon
		// as soon as location is on, and may do so on several ticks.
		try {
			//Il a raccroché il n'est plus temps de se géolocaliser
			if (Tools.getBooleanPreference(PopupService.context,
					EnumData.HAS_USER_HANGUP_THE_PHONE)) {
				this.cancel();
			} else {
				//La géolocalisation est activée
				if (Tools.isLocationProviderEnabled(PopupService.context)) {
					//On passe l'icône normale.
					iconImageView.setImageDrawable(PopupService.context
							.getResources().getDrawable(
									R.drawable.fly_icon));
				}
			}
		} catch (Exception ignored) {
			//On a raccroché ou autre
		}
	}

}
