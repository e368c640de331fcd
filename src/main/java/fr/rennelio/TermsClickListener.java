package fr.rennelio;

import android.view.View;

/**
 * Lien vers les termes de licence utilisateur.
 */
class TermsClickListener implements View.OnClickListener {
    final Tutorial tutorial;

    TermsClickListener(Tutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void onClick(View view) {
        // Opens the licence dialog on the tutorial activity.
        tutorial.showEula();
    }
}
