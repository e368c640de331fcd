/*
 * Background task that saves the contact selection. It stores the checked contact keys, then
 * resolves each key to its phone numbers and saves their union as AUTOMATIC_PHONE_NUMBERS_LIST,
 * the set PopupIconUpdater checks incoming numbers against.
 */
package fr.rennelio;

import android.content.Context;
import android.os.AsyncTask;

import fr.rennelio.Tools.EnumData;

import java.util.HashSet;
import java.util.Set;

/**
 * Class AsyncTask qui sauvegarde les contacts
 */
class SaveContactsTask extends AsyncTask {
	
	final ContactsListFragment fragment; 
	
	Context context; 
	Set<String> checkedContacts;

	public SaveContactsTask(ContactsListFragment fragment, Context context,Set<String> checkedContacts) {
		this.fragment = fragment;
		this.context=context;
		this.checkedContacts = checkedContacts;
	}

	protected Boolean saveContacts(Void... params) {
		
		// On commence par sauvegarder la liste des contacts sélectionnés
		Tools.savePreference(context, EnumData.CHECKED_LIST,checkedContacts);
		
		// Puis, on va déterminer la liste des numéros de téléphone concernés
		Set<String> phoneNumbers = new HashSet<String>();
		
		// Pour chaque contact sélectionné...
		for (String key : checkedContacts) {
			// Pour chaque numéro de téléphone associé à ce contact ...
			for (String number : Tools.getContactPhoneNumbers(context, key)) {
				// ...on ajoute le numéro à la liste des phoneNumbers
				phoneNumbers.add(number);

			}
		}
		// The number set is rebuilt from scratch on each save, so numbers of unchecked contacts
		// drop out, and a number shared by two contacts is stored once.
		Tools.savePreference(context, EnumData.AUTOMATIC_PHONE_NUMBERS_LIST, phoneNumbers);

		return true;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object... params) {
		return saveContacts((Void[])params);
	}
	
}
