/*
 * Keeps the fragment's checkedContacts set in step with the contact checkboxes: each checkbox
 * carries its contact key as its tag, and toggling it adds or removes that key in the set the
 * adapter reads when it binds rows.
 */
package fr.rennelio;

import android.widget.CompoundButton;

/*****
 * Class qui représente un listener appliqué à tous les checkbox des contacts
 *****/
class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final ContactsAdapter adapter; 
	
	ContactCheckListener (ContactsAdapter adapter) {
		this.adapter = adapter;
	}
	
	// Quand on a cliqué sur une checkbox, on ajoute la clef du contact ou on le
	// supprime dans le cas ou il était déjà dans la liste
	@Override
	public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {

		// Récupère la clef de ce contact
		String key = (String) checkbox.getTag();
		// Test si la liste de préférence contient déjà ce contact
		boolean listContains = adapter.fragment.checkedContacts.contains(key);
		
		// The contains test keeps the set free of duplicate keys and never removes a key that was
		// not there. The listener also fires when bindView calls setChecked, and then it only
		// restates the state already stored.
		if (isChecked) {
			// Si le contact est coché et si on l'a pas deja
			if (!listContains) {
				// On ajoute ce contact dans la liste coché
				adapter.fragment.checkedContacts.add(key);
			}
		} else {
			// Si le contact n'est pas coché et si on était déjà dans la liste
			// des sélectionnés
			if (listContains) {
				// On le supprime de la liste sauvegardée en préférence
				adapter.fragment.checkedContacts.remove(key);
			}
		}
		
	}

}
