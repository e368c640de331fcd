package fr.rennelio;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import fr.rennelio.Tools.EnumData;

/**
 * Clic sur le marqueur de la carte.
 */
class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
	final PopupService service;

	MarkerClickListener(PopupService service) {
		this.service = service;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Setting HAS_POPUP_IHM_VALID means CallEndTask and PopupTouchListener no longer treat the
		// backup mode as active.
		Tools.savePreference(PopupService.context, EnumData.HAS_ALREADY_CLICK_ON_MAP_MARKER, true);
		Tools.savePreference(PopupService.context, EnumData.HAS_POPUP_IHM_VALID, true); //On peut nettoyer les notifications de mode de secours
		//Ce tutoriel ne sera plus visible
		RelativeLayout currentTipLayout = (RelativeLayout) PopupService.mapPopupView
				.findViewById(R.id.tipLayout);
		currentTipLayout.setVisibility(View.GONE);

		marker.b();

		//Zoomer sur le marqueur pour améliorer la visibilité
		CameraPosition position = new CameraPosition.Builder()
				.target(marker.getPosition())
				.a(17.0F)
				.c(90.0F)
				.b(30.0F)
				.build();

		//Animer cette caméra pour un rendu 'classe'
		PopupService.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 5000, null);
		// Returning true consumes the click, so the map's default marker handling does not run.
		return true;
	}
}
