/*
 * Binds contact rows from a cursor into a list with checkboxes, search highlighting and alphabet
 * fast-scroll. newView inflates a row once and attaches a holder and a check listener. bindView
 * then fills the row from the cursor, the fragment's query and its checkedContacts set. swapCursor
 * also hands each new cursor to the AlphabetIndexer, and the SectionIndexer methods fall back to 0
 * while no cursor is set.
 */
package fr.rennelio;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.QuickContactBadge;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.Locale;

/*************
 * Class qui définit l'utilisation de la liste
 *************/
public class ContactsAdapter extends CursorAdapter implements SectionIndexer {

	// Lien vers la vue du fragment liant cet adapteur.
	final ContactsListFragment fragment; 
	
	private TextAppearanceSpan highlightSpan;
	private LayoutInflater inflater;
	private AlphabetIndexer indexer;

	public ContactsAdapter(ContactsListFragment fragment, Context context) {
		
		// No cursor and flags 0, so there is no automatic requery or observer; data only arrives
		// through swapCursor.
		super(context, null, 0);
		
		this.fragment = fragment;
		
		inflater = LayoutInflater.from(context);

		// Définition de l'indexer pour le défilement rapide (colonne 4 : clé de tri)
		String abc = context.getString(R.string.alphabet);
		// Index 4 is the fifth PROJECTION entry, SORT_KEY_PRIMARY. The indexer gets its cursor
		// later, in swapCursor.
		indexer = new AlphabetIndexer(null, 4, abc);

		// Définition de la mise en surbrillance du texte
		highlightSpan = new TextAppearanceSpan(fragment.getActivity(), R.style.searchTextHiglight);
		
	}

	/**
	 * Retourne la position dans la chaine d'un texte intégrant les éventuels
	 * accents ainsi que la valeur requetée
	 */
	private int findQueryIndex(String name) {
		// Returns -1 when there is no query or no match. Otherwise it is a plain case-insensitive
		// substring position in the default locale; for example, name "Jean Dupont" with query
		// "dup" gives 5.
		int requestIndex = -1;
		if (!TextUtils.isEmpty(fragment.query)){
			requestIndex = name.toLowerCase(Locale.getDefault()).indexOf(fragment.query.toLowerCase(Locale.getDefault()));
		}
		return requestIndex;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Not attached to parent here; the list adds the row itself.
		final View itemLayout =	inflater.inflate(R.layout.contact_list_item, parent, false);
		final ContactViewHolder holder = new ContactViewHolder(this);
		holder.nameView = (TextView) itemLayout.findViewById(android.R.id.text1);
		holder.numberView = (TextView) itemLayout.findViewById(android.R.id.text2);
		holder.checkBox = (CheckBox) itemLayout.findViewById(android.R.id.checkbox);
		holder.photoBadge = (QuickContactBadge) itemLayout.findViewById(android.R.id.icon);
		// One listener per recycled row. It reads the key from the checkbox tag at click time, so
		// it stays correct after the row is rebound to another contact.
		holder.checkBox.setOnCheckedChangeListener(new ContactCheckListener(this));
		itemLayout.setTag(holder);
		return itemLayout;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ContactViewHolder holder = (ContactViewHolder) view.getTag();
		final String photoUriString = cursor.getString(3);
		final String name = cursor.getString(2);
		// Column 0 is the contact _ID read as text; this is the key kept in checkedContacts.
		final String key = cursor.getString(0);

		final int startIndex = findQueryIndex(name);

		// On modifie le tag de la checkbox en y attachant la clef du contact
		holder.checkBox.setTag(key);

		// On coche la case 
		boolean isCheck = fragment.checkedContacts.contains(key);
		// The tag must be set before setChecked. setChecked fires the row's ContactCheckListener,
		// which reads the tag, and a stale tag would add or remove the previous contact's key.
		holder.checkBox.setChecked(isCheck);

		// Définition de l'uri du contact (identifiant et clef de recherche)
		Uri contactUri = ContactsContract.Contacts.getLookupUri(cursor.getLong(0),
				cursor.getString(1));

		// On associe l'uri à la photo du contact
		holder.photoBadge.assignContactUri(contactUri);
		
		fragment.photoLoader.loadImage(photoUriString, holder.photoBadge);

		// -1 means either no query or no match; the inner test tells the two cases apart.
		if (startIndex == -1) {
			
			// Si on a une liste normale
			holder.nameView.setText(name);
			
			// Si aucune recherche n'a été effectué, on cache le texte et on
			// définit le nom
			if (TextUtils.isEmpty(fragment.query)){
				holder.numberView.setVisibility(View.GONE);
			} else{
				holder.numberView.setVisibility(View.VISIBLE);
			}
		} else {
		
			// Si on a une liste filtrée
			final SpannableString highlightedName = new SpannableString(name);
			// The span covers query.length() characters from the match; for "Jean Dupont" with
			// "dup" it spans 5 to 8.
			highlightedName.setSpan(highlightSpan, startIndex, startIndex + fragment.query.length(), 0);
			holder.nameView.setText(highlightedName);
			holder.numberView.setVisibility(View.GONE);
		}
	}


	/**
	 * Surcharge de la fonction swapCursor pour la magouille de l'index
	 */
	@Override
	public Cursor swapCursor(Cursor cursor) {
		// The indexer must see the same cursor as the adapter, or the fast-scroll positions would
		// point into old data.
		indexer.setCursor(cursor);
		return super.swapCursor(cursor);
	}

	/**
	 * Surcharge de la fonction getCount pour l'indexeur
	 */
	@Override
	public int getCount() {
		// Reports 0 while no cursor is set.
		return getCursor() == null ? 0 : super.getCount();
	}

	/**
	 * Surcharge de la fonction getPositionForSection pour l'indexeur
	 */
	@Override
	public int getPositionForSection(int section) {
		int output = 0;
		if(getCursor() != null){
			try {
				// If the indexer throws, the result stays 0, the top of the list.
				output = indexer.getPositionForSection(section);
			} catch (Exception e) {
			}
		}
		return output;
	}

	/**
	 * Surcharge de la fonction getSectionForPosition pour l'indexeur
	 */
	@Override
	public int getSectionForPosition(int position) {
		int output = 0;
		if(getCursor() != null){
			try {
				// Same fallback to 0 on any indexer exception.
				output = indexer.getSectionForPosition(position);
			} catch (Exception e) {
			}
		}
		return output;
	}

	@Override
	public Object[] getSections() {
		return indexer.getSections();
	}

}
