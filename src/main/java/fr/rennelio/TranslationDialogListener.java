/*
 * Handles the OK button of the dialog built by Tutorial.showTranslationDialog: a ticked checkbox
 * shares the form link as plain text, otherwise the link opens in a viewing activity.
 */
package fr.rennelio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

/**
 * Bouton OK du dialog de traduction.
 */
class TranslationDialogListener implements DialogInterface.OnClickListener {
	private final CheckBox checkbox;
	private final Context context;
	private final String translationText;
	private final String url;

	TranslationDialogListener(CheckBox checkbox, Context context, String translationText, String url) {
		this.checkbox = checkbox;
		this.context = context;
		this.translationText = translationText;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(checkbox.isChecked()){//On partage le lien du formulaire
			// translationText becomes the share subject and url the shared body text.
			Tutorial.shareText(context, translationText, url, context.getString(R.string.translation));
		}
		else {//On veut accèder au formulaire en ligne de traduction
			Intent openFormIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NO_HISTORY keeps the form page out of the back stack, NEW_DOCUMENT with
			// MULTIPLE_TASK opens it as its own task, and NEW_TASK lets a context that is not an
			// activity start it.
			openFormIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			openFormIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			context.startActivity(openFormIntent);
		}
	}
}
