/*
 * Counts down until the popup closes on its own: each tick writes the remaining seconds into the
 * tickClose text of PopupService.mapPopupView, and finishing calls PopupService.removeAllViews.
 */
package fr.rennelio;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Fermeture automatique du popup.
 */
class AutoCloseTimer extends CountDownTimer {

	AutoCloseTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	
	@Override
	public void onFinish() {
		PopupService.removeAllViews();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		try {
			TextView textCloseTick = (TextView) PopupService.mapPopupView.findViewById(R.id.tickClose);
			textCloseTick.setVisibility(View.VISIBLE);
			// Integer division truncates, so 4500 ms remaining shows as 4 seconds.
			textCloseTick.setText(String.format(
					PopupService.context.getString(R.string.autoCloseIn), (millisUntilFinished / 1000)));
		} catch (Exception ignored) {
			//Il se peut qu'un problème d'affichage survienne, mais pas important
		}
	}
}
