/*
 * Column list and content URIs for contact queries. The order of PROJECTION fixes indices 0 to 4:
 * id, lookup key, display name, photo thumbnail, sort key.
 */
package fr.rennelio;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.provider.ContactsContract;

public interface ContactsQuery{

	@SuppressLint("InlinedApi")
	final static String[] PROJECTION = {
			ContactsContract.Contacts._ID,
			ContactsContract.Contacts.LOOKUP_KEY,
			ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
			ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
			ContactsContract.Contacts.SORT_KEY_PRIMARY };

	final static Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;
	
	final static Uri FILTER_URI = ContactsContract.Contacts.CONTENT_FILTER_URI;

}
