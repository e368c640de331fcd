/*
 * Click handler on the first tutorial page's subtext that opens the contacts list through
 * TutorialPageFragment.openContacts.
 */
package fr.rennelio;

import android.view.View;

/**
 * Lien vers la liste des contacts.
 */
class ContactsLinkClickListener implements View.OnClickListener {
    final TutorialPageFragment fragment;

    ContactsLinkClickListener(TutorialPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openContacts();
    }
}
