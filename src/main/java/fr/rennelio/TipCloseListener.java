/*
 * Click handler for the tip close control: it hides the tip layout it was given, then opens the
 * system location settings through Tools.openLocationSettings with PopupService.context.
 */
package fr.rennelio;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Fermer l'astuce et ouvrir les options de localisation.
 */
class TipCloseListener implements View.OnClickListener {
	final PopupService service;
	private final RelativeLayout currentTipLayout;

	TipCloseListener(PopupService service, RelativeLayout currentTipLayout) {
		this.service = service;
		this.currentTipLayout = currentTipLayout;
	}
	@Override
	public void onClick(View v) {
		currentTipLayout.setVisibility(View.GONE);
		Tools.openLocationSettings(PopupService.context);
	}
}
