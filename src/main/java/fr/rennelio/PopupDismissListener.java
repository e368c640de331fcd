/*
 * Click handler that hides the popup through the static PopupService.hidePopup, passing false.
 */
package fr.rennelio;

import android.view.View;

/**
 * Listener utilisé pour enlever le popup.
 */
class PopupDismissListener implements View.OnClickListener {
    final PopupService service;

    PopupDismissListener(PopupService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        PopupService.hidePopup(false);
    }
}
