/*
 * Fills the map popup for an incoming caller. It reads and bumps an opening counter in
 * preferences, swaps the loading element for the map element, wires the navigate button and shows
 * tips based on that counter and stored click flags. It then draws the caller's marker on the live
 * map in PopupService and schedules a MapSnapshotTask, or starts RetrieveMyLocation when the
 * user's own position is unknown. If no live map is usable, or drawing fails, it loads a static
 * map image sized to the stored screen size. All views and the map are shared through
 * PopupService's static fields.
 */
package fr.rennelio;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.d;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import fr.rennelio.Tools.EnumData;

/*****
 * Class qui définit le contenu de la carte
 *****/
class MapPopupRunnable implements Runnable {
	
	/**
	 * The user's own position as passed in; null makes run fall back to the last known fix.
	 */
	private final LocationObject location; 
	/**
	 * Supplies the caller's number and location.
	 */
	private final PopupObject popup; 
	
	MapPopupRunnable (LocationObject location,PopupObject popup){
		this.location = location;
		this.popup = popup;
	}
	
	// Récupère la dernière localisation connue du téléphone
	// Utilisé si aucune localisation n'a été transmise
	private LocationObject findLastLocation () {

		android.location.Location location = null;
		LocationManager manager = (LocationManager) PopupService.context.getSystemService(Context.LOCATION_SERVICE);
		
		// Récupère le provider le plus précis
		Criteria criteria = new Criteria();
		// enabledOnly is false, so the chosen provider may be disabled and have no cached fix; the
		// network and GPS fallbacks cover that.
		String bestProviderName = manager.getBestProvider(criteria, false);

		// Récupère la dernière position connue pour ce provider
		location = manager.getLastKnownLocation(bestProviderName);
		
		// Si la localisation n'a pas pu être récupéré
		if(location == null){	
			// On fait une requète via le réseau mobile
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		
		// Si on a toujours pas réussi à avoir la localisation
		if(location == null){
			
			// On fait une requete via le GPS
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			
		}

		// This is only a cached fix and may be old; run checks isFreshLocation before putting it
		// on the static map.
		return Tools.toLocationObject(location);
	}
	
	// Définit le contenu de la carte
	@Override
	public void run() {
		// Any exception below ends the run silently, and views changed before the failure keep
		// their new state.
		try {
			// On s'assure que mapView n'a pas été null en chemin
			if (PopupService.mapView != null && PopupService.mapPopupView != null ) {
				
				// On récupère le nombre de fois où la carte a été ouverte
				final int nbOfTimesMapOpened = Tools.getIntPreference(PopupService.context, EnumData.NB_OF_TIMES_MAP_OPENED);
				
				// On incrémente le nombre de fois ou on l'a vu(petit hack pour l'accroissement de ce nombre)
				Tools.savePreference(PopupService.context, EnumData.NB_OF_TIMES_MAP_OPENED, nbOfTimesMapOpened + 1);
				
				// On vient cacher le "chargement" dans lequel se trouvait la popup
				RelativeLayout popupElement = (RelativeLayout) PopupService.mapPopupView.findViewById(R.id.popup_element);
				popupElement.setVisibility(View.VISIBLE);
				RelativeLayout popupMessageElement = (RelativeLayout) PopupService.messageView.findViewById(R.id.popup_message_element);
				popupMessageElement.setVisibility(View.GONE);
				
				// Récupération de la résolution de l'écran
				int width = Tools.getIntPreference(PopupService.context, EnumData.WIDTH_SCREEN);
				// Stored screen size; it sizes both the snapshot task and the static image.
				int height = Tools.getIntPreference(PopupService.context, EnumData.HEIGHT_SCREEN);

				// SI la localisation est nulle, on appelle la procédure qui va récupérer la derniere localisation
				LocationObject userLocation = null;

				// A passed-in position takes priority; only a null one triggers the cached-fix
				// lookup.
				if(this.location == null)
					userLocation = findLastLocation();
				else
					userLocation = this.location;
					
				// On récupère la localisation de l'appelant
				LocationObject popupLocation = popup.getLocation();
				
				String displayName = PopupService.context.getString(R.string.app_name);
				
				// Si l'utilisateur a préalablement editer le nom, on remplace le displayname par ce nom
				String nameSaved = Tools.getStringPreferenceByKey(PopupService.context, "nameSaved" + popup.getTelNumber());
				// The key is "nameSaved" followed by the caller's number; an empty value keeps the
				// app name as the marker and navigation label.
				if (!nameSaved.isEmpty())
					displayName = nameSaved;

				// On attache un listener au navigate button
				ImageView btnNav = (ImageView) PopupService.mapPopupView.findViewById(R.id.navigate);
				// The button gets the caller's position and label, not the user's.
				btnNav.setOnClickListener(new NavigateClickListener(this,popupLocation,displayName));
				
				// SI l'utilisateur n'a pas déjà cliqué sur le marqueur de la carte
				if(!Tools.getBooleanPreference(PopupService.context, EnumData.HAS_ALREADY_CLICK_ON_MAP_MARKER) && nbOfTimesMapOpened > 5){
				
					// On affiche un message d'aide
					final RelativeLayout tipLayout = (RelativeLayout) PopupService.mapPopupView.findViewById(R.id.tipLayout);
					// nbOfTimesMapOpened holds the value read before this opening's increment, so
					// this tip needs a stored count of 6 or more while the marker-click flag is
					// still false.
					tipLayout.setVisibility(View.VISIBLE);
					
					TextView tip = (TextView) PopupService.mapPopupView.findViewById(R.id.tip);
					tip.setText(PopupService.context.getString(R.string.tipClickOnMapMarker));
					
					TextView subTip = (TextView) PopupService.mapPopupView.findViewById(R.id.subTip);
					subTip.setText(PopupService.context.getString(R.string.tipSubClickOnMapMarker));
					
				}
				
				// SI l'utilisateur n'a pas déjà cliqué sur le bouton de direction
				// On ajoute une LoopAnimation qui va secouer le bouton de direction afin d'attirer l'utilisateur
				if(!Tools.getBooleanPreference(PopupService.context, EnumData.HAS_ALREADY_CLICK_ON_DIRECTION)){
					// The shake repeats forever while the direction flag stays false. A failure to
					// build or start it is ignored so the rest of the popup still fills.
					try {
						ObjectAnimator anim = Tools.createShakeAnimator(btnNav);
						anim.setRepeatCount(ObjectAnimator.INFINITE);
						anim.start();
					} catch (Exception e) {}
					// Uses the same tip views as the marker tip above. When the count read is
					// above 5 and neither click flag is set, this navigate text replaces the
					// marker text.
					if(nbOfTimesMapOpened > 3){
						// Si la map a été affiché plus de 3fois mais que l'utilisateur ne s'est pas servi du bouton =)
						// On affiche un message d'aide
						final RelativeLayout tipLayout = (RelativeLayout) PopupService.mapPopupView.findViewById(R.id.tipLayout);
						tipLayout.setVisibility(View.VISIBLE);
						
						TextView tip = (TextView) PopupService.mapPopupView.findViewById(R.id.tip);
						tip.setText(PopupService.context.getString(R.string.tipNavigate));
						
						TextView subTip = (TextView) PopupService.mapPopupView.findViewById(R.id.subTip);
						subTip.setText(PopupService.context.getString(R.string.tipSubNavigate));
					}
				}
				
				// An exception while drawing sets googleMap to null, which sends the flow to the
				// static image branch below.
				try {
					
					if (PopupService.googleMap != null) {

						PopupService.googleMap.a(true);
						
						// Efface la map
						PopupService.googleMap.a();

						// Regroupe les points à afficher sur la carte
						d bounds = new d();
						
						// On défini le point de la localisation
						LatLng popupPoint = new LatLng(popupLocation.getLatitude(),
								popupLocation.getLongitude());
						
						// On place un marker sur le point de la localisation
						bounds.a(PopupService.googleMap.a(new MarkerOptions()
								.a(popupPoint)
								.a(displayName)
								.a(
										BitmapDescriptorFactory.fromResource(R.drawable.ic_location_place_green)))
								.a());
						
						// On centre la vue sur ce point
						PopupService.googleMap.a(CameraUpdateFactory
								.newLatLngZoom(popupPoint, 15));

						// Si la derniere position a été récupéré
						if (userLocation != null) {
							
							// On ajoute la position de l'utilisateur
							LatLng userPoint = new LatLng(userLocation.getLatitude(),
									userLocation.getLongitude());
										
							// The user's point is added only when a position is known; bounds then
							// goes to MapSnapshotTask together with the screen size.
							bounds.a(userPoint);
							
							// new Handler() binds to the calling thread's looper, so run must
							// execute on a thread that has one; the snapshot runs 3000 ms later.
							final Handler handler = new Handler();
							// On attend que la camera soit centré sur le point et que le marker soit bien affiché
							handler.postDelayed(new MapSnapshotTask(this,bounds,width,height), 3000);
							
						} else {
							// Sinon on applique la RetrieveMyLocation afin d'avoir finalement la position de l'utilisateur
							new RetrieveMyLocation(PopupService.context, popup).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
						}
						
						// On rend la vue visible
						PopupService.mapView.setVisibility(View.VISIBLE);
					}
					
				} catch (Exception e) {
					// Si une erreur arrive en chemin on null la carte
					PopupService.googleMap = null;
				}
				
				//-- Si la carte n'est plus disponible (elle a été null en chemin) 
				// on va charger une image google static map
				if (PopupService.googleMap == null) {
					
					// Only reached without a usable live map. A fresh user fix gives both markers
					// and no explicit center; otherwise the image is centered on the caller at
					// zoom 14.
					String url = "http://maps.googleapis.com/maps/api/staticmap?";
					
					// Si la position de l'utilisateur a été récupérée et est récente,
					// on y place un marqueur bleu
					if(userLocation != null && userLocation.isFreshLocation()){
						
						// %7C is the URL-encoded separator between marker style and coordinates.
						url += "markers=color:blue%7C"+userLocation.getLatitude()+","+userLocation.getLongitude();
					
					}else{ 
						// Sinon, on charge une image d'une map centré sur le point de localisation de l'appelant a un zoom de 14
						url += "center="+popupLocation.getLatitude()+","+popupLocation.getLongitude();
						url += "&zoom=14";
					}
		
					// Et on affiche un marqueur sur celle-ci
					url +="&markers=color:green%7C"+popupLocation.getLatitude()+","+popupLocation.getLongitude();
					// Example: a stored 1080 by 1920 screen requests size=1080x1920.
					url +="&size="+width+"x"+height;
					url +="&sensor=false";
						
					// Options d'affichage de l'image
					final DisplayImageOptions options=new DisplayImageOptions.Builder()
					.build();
							
					// The decode target matches the requested size; StaticMapLoadListener gets the
					// image with the caller's location and label.
					final ImageSize targetSize = new ImageSize(width,height);
		
					// Et on transmet l'url à la librairie d'images
					ImageLoader.getInstance().loadImage(url,targetSize,options,new StaticMapLoadListener(this,popupLocation,displayName));
				
				}// Si la carte est definie, aucune image n'est chargée
				
			}
			
		} catch (Exception e) {}
		
	}
	
}
