/*
 * Reacts to a finished static map download: when a bitmap arrives, it shows it in the staticMap
 * view of PopupService.mapPopupView and makes a click on it open the stored location and address
 * through StaticMapClickListener.
 */
package fr.rennelio;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Lorsque l'image "statique" est téléchargée.
 */
class StaticMapLoadListener extends
        SimpleImageLoadingListener {
    final MapPopupRunnable mapRunnable;
    private final LocationObject location;
    private final String address;

    StaticMapLoadListener(MapPopupRunnable mapRunnable, LocationObject location, String address) {
        this.mapRunnable = mapRunnable;
        this.location = location;
        this.address = address;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
        // A null bitmap leaves the staticMap view untouched, so it gets neither the image nor the
        // click handler.
        if(loadedImage != null){
            ImageView staticMap = (ImageView) PopupService.mapPopupView.findViewById(R.id.staticMap);
            staticMap.setVisibility(View.VISIBLE);
            staticMap.setImageBitmap(loadedImage);
            //Listener
            staticMap.setOnClickListener(new StaticMapClickListener(this, location, address));
        }
    }
}
