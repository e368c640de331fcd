package fr.rennelio;

import android.content.DialogInterface;

/**
 * Rien à faire.
 */
class NoOpDialogListener implements DialogInterface.OnClickListener {
    /**
     * Declining only closes the dialog, which AlertDialog does after any button click.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //L'utilisateur a décliné
    }
}
