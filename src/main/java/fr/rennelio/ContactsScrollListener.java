package fr.rennelio;

import android.widget.AbsListView;

/**
 * Quand l'utilisateur scrolle sur la lise des contacts.
 */
class ContactsScrollListener implements AbsListView.OnScrollListener {
    final ContactsListFragment fragment;

    ContactsScrollListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //rien
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pause de l'imageLoader quand le fling est actif.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // Image loading pauses only during a fling. It resumes for touch scrolling and idle,
            // which keeps flings smooth.
            fragment.photoLoader.setPauseWork(true);
        } else {
            fragment.photoLoader.setPauseWork(false);
        }
    }
}
