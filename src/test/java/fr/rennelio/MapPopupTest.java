package fr.rennelio;

import static fr.rennelio.AppHost.CALLER;
import static fr.rennelio.AppHost.CALLER_E164;
import static fr.rennelio.AppHost.app;
import static fr.rennelio.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.rennelio.Tools.EnumData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapPopupTest
{
    private static final String LOCATION_SMS = "I am here: http://maps.google.com/maps?&daddr=45.764,4.8357 (accuracy: good)";

    @Before
    public void nameSavedForCaller()
    {
        Tools.savePreferenceValue(app(), "nameSaved" + CALLER_E164, "Alice");
        AppHost.setLocation(true, 5);
    }

    private static void callRunning()
    {
        AppHost.ring(CALLER);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), PopupService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    private static List<Marker> markers()
    {
        shadowOf(Looper.getMainLooper()).idle();
        return PopupService.googleMap.getMarkers();
    }

    @Test
    public void locationSmsDuringCallShowsMarkerUntilClosed()
    {
        callRunning();
        AppHost.receiveSms(CALLER_E164, "Hello");
        assertTrue(markers().isEmpty());
        assertEquals(View.GONE, PopupService.mapPopupView.findViewById(R.id.popup_element).getVisibility());

        AppHost.receiveSms(CALLER_E164, LOCATION_SMS);
        List<Marker> markers = markers();
        assertEquals(1, markers.size());
        assertEquals(45.764, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(4.8357, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals("Alice", markers.get(0).getTitle());
        assertTrue(PopupService.mapView.isShown());

        PopupService.mapPopupView.findViewById(R.id.closePopup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PopupService.mapPopupView.isAttachedToWindow());
        assertFalse(PopupService.iconView.isAttachedToWindow());
    }

    @Test
    public void navigateOpensDirectionsToSender()
    {
        callRunning();
        AppHost.receiveSms(CALLER_E164, LOCATION_SMS);
        markers();
        PopupService.mapPopupView.findViewById(R.id.navigate).performClick();
        Intent directions = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertTrue(directions.getDataString().contains("45.764000,4.835700"));
    }

    @Test
    public void locationBeforeCallShowsWhenCallStartsUnlessStaleOrFromAnother()
    {
        AppHost.receiveSms(CALLER_E164, LOCATION_SMS);
        AppHost.ring(CALLER);
        assertEquals(1, markers().size());
        assertNull(Tools.getObjectPreference(app(), EnumData.POPUPOBJECT_FOR_POPUPSERVICE));

        LocationObject location = new LocationObject(System.currentTimeMillis(), 45.764, 4.8357, 0);
        for (PopupObject dropped : new PopupObject[] {
                new PopupObject(CALLER_E164, System.currentTimeMillis() - 20000, location),
                new PopupObject("+14155550132", System.currentTimeMillis(), location) })
        {
            AppHost.hangUp();
            Tools.savePreference(app(), EnumData.POPUPOBJECT_FOR_POPUPSERVICE, dropped);
            AppHost.ring(CALLER);
            assertTrue(markers().isEmpty());
        }
    }

    @Test
    public void withoutMapStaticImageLoadsAndOpensDirections() throws Exception
    {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app())
                .imageDownloader((uri, extra) -> new ByteArrayInputStream(png.toByteArray())).build());
        callRunning();
        PopupService.googleMap = null;

        AppHost.receiveSms(CALLER_E164, LOCATION_SMS);
        ImageView staticMap = (ImageView) PopupService.mapPopupView.findViewById(R.id.staticMap);
        await(() -> staticMap.getVisibility() == View.VISIBLE);
        staticMap.performClick();
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().contains("45.764000,4.835700"));
    }
}
