/*
 * Dialog button handler that cancels the dialog it belongs to; Tutorial.showEula uses it for the
 * OK button of the licence dialog.
 */
package fr.rennelio;

import android.content.DialogInterface;

/**
 * Effacer le dialogue - fermer la fenêtre modale.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final Tutorial tutorial;

    CancelDialogListener(Tutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
