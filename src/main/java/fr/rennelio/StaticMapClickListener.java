package fr.rennelio;

import android.view.View;

/**
 * Clique sur l'image statique de google map.
 * Ouverture du lien vers l'app google map...
 */
class StaticMapClickListener implements View.OnClickListener {
    final StaticMapLoadListener loadListener;
    private final LocationObject location;
    private final String address;

    StaticMapClickListener(StaticMapLoadListener loadListener, LocationObject location, String address) {
        this.loadListener = loadListener;
        this.location = location;
        this.address = address;
    }

    /**
     * Opens the location from the coordinates and address captured when the image loaded.
     */
    @Override
    public void onClick(View currentView) {
        PopupService.openLocationIntent(location.getLatitude(), location.getLongitude(), address);
    }
}
