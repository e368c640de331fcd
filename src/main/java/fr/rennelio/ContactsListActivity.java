/*
 * Hosts ContactsListFragment as the whole content of the screen.
 */
package fr.rennelio;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * La liste des contacts à qui la position est envoyée d'elle-même.
 */
public class ContactsListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack two lists.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new ContactsListFragment()).commit();
		}
	}
}
