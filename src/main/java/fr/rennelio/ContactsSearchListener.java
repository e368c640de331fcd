package fr.rennelio;

import android.text.TextUtils;
import android.widget.SearchView;

/**
 * Un caractère a été rentré dans le champ de recherche.
 */
class ContactsSearchListener implements SearchView.OnQueryTextListener {
    final ContactsListFragment fragment;

    ContactsSearchListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text becomes null, so a cleared box and no query compare as equal.
        newText = !TextUtils.isEmpty(newText) ? newText : null;
        // Don't do anything if the filter is empty
        if (fragment.query == null && newText == null) {
            return true;
        }

        // Don't do anything if the new filter is the same as current filter
        if (fragment.query != null && fragment.query.equals(newText)) {
            return true;
        }
        
        // Lancer le loader manager pour réeffectuer la requête.
        fragment.query = newText;
        // Reached only when the filter has actually changed. Uses loader id 1 with this fragment
        // as callbacks.
        fragment.getLoaderManager().restartLoader(1, null, fragment);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Do nothing
        return true;
    }
}
