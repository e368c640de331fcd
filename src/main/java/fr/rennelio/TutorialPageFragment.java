/*
 * Builds one tutorial page: newInstance stores a 1-based section number in the arguments, and
 * onCreateView picks the main text, optional subtext and picture from it. TutorialPagerAdapter
 * creates pages by position, so position 0 becomes section 1. Only the first page's subtext is
 * clickable and opens the contacts list through openContacts.
 */
package fr.rennelio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Un fragment pour une page du tutorial.
 */
public class TutorialPageFragment extends Fragment {
	
	/**
	 * The framework recreates fragments through this empty public constructor, so page state
	 * travels in the arguments instead.
	 */
	public TutorialPageFragment() {}

	/**
	 * Retourner une nouvelle instance de ce fragment pour une position.
	 * @param sectionNumber L'indice du fragment.
	 * @return Un nouveau fragment.
	 */
	public static TutorialPageFragment newInstance(int sectionNumber) {
		TutorialPageFragment fragment = new TutorialPageFragment();
		Bundle args = new Bundle();
		// Stored one higher than the position, so pager position 3 gives section 4, the last page
		// with content.
		args.putInt("section_number", sectionNumber+1);
		fragment.setArguments(args);
		return fragment;
	}

    protected void openContacts() {
        Intent contactsIntent = new Intent(getActivity(),
                ContactsListActivity.class);
        startActivity(contactsIntent);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Expects the arguments set by newInstance; without them b is null and reading the section
		// fails.
		Bundle b = getArguments();
		View rootView = inflater.inflate(R.layout.tutorial_fragment, container, false);
		int picture;
		// sub starts empty so sections 3 and 4, which set none, hide the subtext view below.
		String sub = "";
		String mainText;

		switch(b.getInt("section_number")){
		case 1:
			mainText = getString(R.string.tutorial_firstScreen);
			sub = getString(R.string.tutorial_firstScreenSub);
			picture = R.drawable.tuto_1;
			break;
		case 2:
			mainText = getString(R.string.tutorial_secondScreen);
			sub = getString(R.string.tutorial_secondScreenSub);
			picture = R.drawable.tuto_2;
			break;
		case 3:
			mainText = getString(R.string.tutorial_thirdScreen);
			picture = R.drawable.tuto_3;
			break;
		case 4:
			mainText = getString(R.string.tutorial_fourthScreen);
			picture = R.drawable.tuto_4;
			break;
		// Any other section number gets empty main text and the first picture.
		default:
			mainText = "";
			picture = R.drawable.tuto_1;
			break;
		}
		TextView subText = (TextView) rootView.findViewById(R.id.subText);
		if(sub.isEmpty()){
			subText.setVisibility(View.GONE);
		}
		else{
			// Parsed as HTML so markup in the string resources shows as styled text.
			Spanned spannedHtml = Html.fromHtml(sub);
			subText.setText(spannedHtml);
			subText.setVisibility(View.VISIBLE);
			// Only section 1's subtext links to the contacts list.
			if(b.getInt("section_number") == 1) { //Lien vers les contacts
				subText.setOnClickListener(new ContactsLinkClickListener(this));
			}
		}
		TextView tutText = (TextView) rootView.findViewById(R.id.mainText);
		Spanned spannedHtml = Html.fromHtml(mainText);
		tutText.setText(spannedHtml);
		((ImageView) rootView.findViewById(R.id.mainPicture)).setImageResource(picture);

		return rootView;
	}
}
