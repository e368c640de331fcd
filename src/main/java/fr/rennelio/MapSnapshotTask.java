/*
 * Frames the popup map around a set of positions: run builds the bounds collected by
 * MapPopupRunnable and animates PopupService.googleMap for 5000 ms to fit them.
 */
package fr.rennelio;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Anime la caméra de la carte du popup pour cadrer les positions.
 */
class MapSnapshotTask implements Runnable {
	final MapPopupRunnable mapRunnable;
	private final LatLngBounds.Builder bounds;
	private final int screenWidth;
	private final int screenHeight;

	MapSnapshotTask(MapPopupRunnable mapPopupRunnable, LatLngBounds.Builder bounds, int screenWidth, int screenHeight) {
		this.mapRunnable = mapPopupRunnable;
		this.bounds = bounds;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	@Override
	public void run() {
		// build throws IllegalStateException when the builder holds no point; 80 is the pixel
		// padding kept between the bounds and the edges of the screenWidth by screenHeight area.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
				bounds.build(),
				screenWidth,
				screenHeight,
				80);

		PopupService.googleMap.animateCamera(cameraUpdate, 5000, null);
	}
}
