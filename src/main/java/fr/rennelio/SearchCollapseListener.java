package fr.rennelio;

import android.view.MenuItem;

/**
 * Un expand ou un collapse de la recherche vient de se produire.
 */
class SearchCollapseListener implements MenuItem.OnActionExpandListener {
    final ContactsListFragment fragment;

    SearchCollapseListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Empty the query
        // On enlève la requête, on ne filtre plus
        fragment.query = null;
        // Collapsing clears the filter and reloads, even when no query was set.
        fragment.getLoaderManager().restartLoader(1, null, fragment);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search view expand.
        return true;
    }
}
