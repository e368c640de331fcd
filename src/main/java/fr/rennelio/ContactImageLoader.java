/*
 * Loads contact photos: ImageLoadingHelper calls loadBitmap with a key, which is cast to String
 * and passed with the configured thumbnail size to ContactsListFragment.loadContactPhoto.
 */
package fr.rennelio;

import android.content.Context;
import android.graphics.Bitmap;

import fr.rennelio.util.ImageLoadingHelper;

/**
 * Charger les images des contacts.
 */
class ContactImageLoader extends ImageLoadingHelper {
    final ContactsListFragment fragment;

    ContactImageLoader(ContactsListFragment fragment, Context context, int imageThumbSize) {
        super(context, imageThumbSize);
        this.fragment = fragment;
    }

    @Override
    protected Bitmap loadBitmap(Object data) {
        // Data that is not a String fails this cast with ClassCastException.
        return fragment.loadContactPhoto((String) data, getImageSize());
    }
}
