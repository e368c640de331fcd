/*
 * Handles a click on the map popup's navigate button. It hides the tip layout and records that the
 * popup was used and that direction was clicked, which stops MapPopupRunnable from shaking the
 * button and showing the navigate tip on later openings. It then asks PopupService to open a
 * location intent for the caller's position and label.
 */
package fr.rennelio;

import android.view.View;
import android.widget.RelativeLayout;

import fr.rennelio.Tools.EnumData;

/*****
 * Class qui réagit au clic sur le bouton de direction afin d'appliquer le lancement de la direction
 *****/
class NavigateClickListener implements View.OnClickListener {
	
	private final LocationObject location; 
	private final String name; 

	
	final MapPopupRunnable mapRunnable; 
	
	NavigateClickListener (MapPopupRunnable mapRunnable,LocationObject location,String name){
		this.mapRunnable = mapRunnable;
		this.location = location;
		this.name = name; 
	}
	
	@Override
	public void onClick(View v) {
		
		// On détache le message d'aide
		final RelativeLayout tipLayout = (RelativeLayout) PopupService.mapPopupView.findViewById(R.id.tipLayout);
		tipLayout.setVisibility(View.GONE);
		
		Tools.savePreference(PopupService.context, EnumData.HAS_POPUP_IHM_VALID, true);
		
		Tools.savePreference(PopupService.context, EnumData.HAS_ALREADY_CLICK_ON_DIRECTION, true);
		// On ouvre google maps pour lancer la direction
		PopupService.openLocationIntent(location.getLatitude(),location.getLongitude(),name);
		
	}
	
}
