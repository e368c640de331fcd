/*
 * Shows contacts from a CursorLoader, filtered by the search text, each row with a photo and a
 * tick box. The query field picks the loader's URI, and each finished cursor goes to
 * ContactsAdapter. photoLoader is reachable from the listeners through this fragment, so photo
 * loading can wait during a fling. The ticked set is read from preferences in onCreate and written
 * back by a background task on every onPause.
 */
package fr.rennelio;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.SearchView;

import fr.rennelio.Tools.EnumData;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * La liste des contacts, filtrée par la recherche ; les contacts cochés reçoivent la position
 * d'eux-mêmes.
 */
public class ContactsListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	// Le texte recherché, null sans filtre.
	String query;
	// Les clefs des contacts cochés.
	Set<String> checkedContacts;
	/**
	 * Sized to 48 dp in pixels: at density 2 that is (int) (48 × 2) = 96; the cast drops any
	 * fraction, so density 1.33 gives 63.
	 */
	ContactImageLoader photoLoader;
	private ContactsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		checkedContacts = Tools.getStringSetPreference(getActivity(), EnumData.CHECKED_LIST);
		adapter = new ContactsAdapter(this, getActivity());
		photoLoader = new ContactImageLoader(this, getActivity(), (int) (48 * getResources().getDisplayMetrics().density));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(adapter);
		getListView().setOnScrollListener(new ContactsScrollListener(this));
		// Loader id 1 is reused if it already exists, for example after a rotation, so a finished
		// cursor is delivered again without a new query.
		getLoaderManager().initLoader(1, null, this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		SearchView searchView = new SearchView(getActivity());
		searchView.setOnQueryTextListener(new ContactsSearchListener(this));
		MenuItem searchItem = menu.add(R.string.search).setActionView(searchView);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchItem.setOnActionExpandListener(new SearchCollapseListener(this));
	}

	@Override
	public void onPause() {
		// The background save gets a copy of the ticked set, so ticks made after leaving cannot
		// change it mid-write.
		super.onPause();
		// L'utilisateur quitte la liste : on sauve les contacts cochés.
		new SaveContactsTask(this, getActivity().getApplicationContext(), new HashSet<>(checkedContacts))
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * La photo du contact à la taille donnée, ou null.
	 */
	Bitmap loadContactPhoto(String photoData, int imageSize) {
		// Any failure, such as an unparsable string, a missing file or a null stream, falls into
		// the catch and yields null.
		try {
			InputStream stream = getActivity().getContentResolver().openInputStream(Uri.parse(photoData));
			Bitmap photo = BitmapFactory.decodeStream(stream);
			stream.close();
			// Scales and centre-crops to a square of imageSize: a 96 × 96 photo with imageSize 48
			// becomes 48 × 48.
			return ThumbnailUtils.extractThumbnail(photo, imageSize, imageSize);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Uri.encode keeps the search text as one path segment, so spaces or slashes cannot change
		// the path; with no query, all contacts are listed.
		Uri uri = (query == null) ? ContactsQuery.CONTACTS_URI : Uri.withAppendedPath(ContactsQuery.FILTER_URI, Uri.encode(query));
		return new CursorLoader(getActivity(), uri, ContactsQuery.PROJECTION, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The adapter lets go of the cursor, which the loader owns and is about to close.
		adapter.swapCursor(null);
	}
}
