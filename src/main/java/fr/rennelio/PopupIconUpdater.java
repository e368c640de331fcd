/*
 * Decides what the popup icon shows for the current incoming number. The stored number is
 * formatted and looked up in the saved set of automatic numbers. With location enabled, a selected
 * number starts a location request and leaves the icon as it is, while an unselected one just
 * shows the icon. With location disabled, the icon is shown with the no-location drawable. It
 * changes views, so it has to run on the UI thread.
 */
package fr.rennelio;

import android.view.View;
import android.widget.ImageView;

import fr.rennelio.Tools.EnumData;

import java.util.Set;

/*****
 * classe qui définit et change le contenu de l'icone de la popupservice
 *****/
class PopupIconUpdater implements Runnable {
	
	final PopupService service; 
	
	PopupIconUpdater (PopupService service) {
		this.service = service;
	}
	
	@Override
	public void run() {

		// Récupère le layout de l'icone
		ImageView icon = (ImageView) PopupService.iconView.findViewById(R.id.icon);

		// Récupère la liste des préférences
		Set<String> preference = Tools.getStringSetPreference(PopupService.context, EnumData.AUTOMATIC_PHONE_NUMBERS_LIST);

		// Formate le numéro de téléphone en chaine international
		String phoneNumber = Tools.formatPhoneNumber(PopupService.context, Tools.getStringPreference(PopupService.context, EnumData.TEL_NUMBER_FOR_POPUPSERVICE));

		// Vérifie que le numéro entrant est sélectionné par l'utilisateur
		boolean callerIsSelected = preference.contains(phoneNumber);

		// Si la localisation est activé, on la récupère sinon on change le drawable de l'icone
		if (Tools.isLocationProviderEnabled(PopupService.context)) {
			// Si le numéro entrant est à afficher,
			if (callerIsSelected) {
				// On récupère la localisation
				service.startLocationRequest();
			}
			else
				icon.setVisibility(View.VISIBLE);
				
		} else {
			// Si la localisation est désactivé, on affiche l'icone
			icon.setVisibility(View.VISIBLE);
			icon.setImageDrawable(PopupService.context.getResources().getDrawable(R.drawable.fly_nolocation_icon));
		}
	}
	
}
