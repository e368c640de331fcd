/*
 * Holds the views of one contact row so bindView can reuse them without looking them up again;
 * newView fills the four fields and stores the holder as the row's tag.
 */
package fr.rennelio;

import android.widget.CheckBox;
import android.widget.QuickContactBadge;
import android.widget.TextView;

/*************
 * Class qui affiche et defini le contenu des items de la listview
 *************/
class ContactViewHolder {
	
	final ContactsAdapter adapter; 

	QuickContactBadge photoBadge; // Zone de Photo du contact
	TextView nameView; // Zone de nom du contact
	TextView numberView; // Zone de numero du contact
	CheckBox checkBox; // Case à cocher

	ContactViewHolder(ContactsAdapter adapter){
		this.adapter = adapter;
	}
		
}
