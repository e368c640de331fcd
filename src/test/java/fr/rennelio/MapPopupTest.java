/*
 * Tests the map popup that an SMS with coordinates from the current caller brings up. AppHost
 * fakes rings, hang-ups, incoming SMS and the phone's own position. The assertions then read
 * PopupService's static views and its map, which here is the stub map c. Marker reads always idle
 * the main looper first, because the popup's map work is posted there.
 */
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
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.rennelio.Tools.EnumData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MapPopupTest
{
    /**
     * The coordinates sit in the daddr parameter; the tests expect 45.764, 4.8357 on the marker,
     * in the directions link and in the static map URL.
     */
    private static final String LOCATION_SMS = "I am here: http://maps.google.com/maps?&daddr=45.764,4.8357 (accuracy: good)";

    @Before
    public void nameSavedForCaller()
    {
        // The name saved under the caller's E.164 number is expected as the marker title.
        Tools.savePreferenceValue(app(), "nameSaved" + CALLER_E164, "Alice");
        // The assertions expect the phone's own position at 48.8566, 2.3522 after this call.
        AppHost.setLocation(true, 5);
    }

    private static void callRunning()
    {
        AppHost.ring(CALLER);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // A ring alone is not enough: the shadowed ActivityManager gets a running PopupService
        // entry, which replaces any list it held, for code that asks which services run.
        running.service = new ComponentName(app(), PopupService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    private static List<Marker> markers()
    {
        // The queue is drained before the list is read; the list is the stub map's read-only view,
        // so it reflects later changes.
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
        assertEquals(15, PopupService.googleMap.getCameraPosition().zoom, 0);
        // After three seconds the camera centres on the bounds of the sender and the phone, at
        // latitude (45.764 + 48.8566) / 2 = 47.3103; the stub leaves the zoom at 15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals((45.764 + 48.8566) / 2, PopupService.googleMap.getCameraPosition().target.latitude, 1e-6);

        // A true result means the listener consumed the click; it then zooms to 17 on the marker
        // and records the first click in preferences.
        assertTrue(PopupService.googleMap.clickMarker(markers.get(0)));
        assertEquals(17, PopupService.googleMap.getCameraPosition().zoom, 0);
        assertEquals(45.764, PopupService.googleMap.getCameraPosition().target.latitude, 1e-9);
        assertTrue(Tools.getBooleanPreference(app(), EnumData.HAS_ALREADY_CLICK_ON_MAP_MARKER));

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
        // The coordinates are expected with six decimals, as in 45.764000,4.835700.
        assertTrue(directions.getDataString().contains("45.764000,4.835700"));
    }

    @Test
    public void hangUpClosesPopupAfterCountdown()
    {
        // Here the SMS comes before the call, and the service is destroyed after the hang-up, so
        // only the close countdown is left running.
        AppHost.receiveSms(CALLER_E164, LOCATION_SMS);
        ServiceController<PopupService> service = AppHost.ring(CALLER);
        markers();
        AppHost.hangUp();
        service.destroy();
        // One second after the hang-up the countdown reads the autoCloseIn text with 5. Six more
        // seconds take it past its end, and the popup is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView countdown = (TextView) PopupService.mapPopupView.findViewById(R.id.tickClose);
        assertEquals(String.format(app().getString(R.string.autoCloseIn), 5), countdown.getText().toString());
        assertTrue(PopupService.mapPopupView.isAttachedToWindow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(PopupService.mapPopupView.isAttachedToWindow());
    }

    @Test
    public void locationBeforeCallShowsWhenCallStartsUnlessStaleOrFromAnother()
    {
        AppHost.receiveSms(CALLER_E164, LOCATION_SMS);
        AppHost.ring(CALLER);
        assertEquals(1, markers().size());
        // Showing the stored popup is expected to consume it, which leaves the preference null.
        assertNull(Tools.getObjectPreference(app(), EnumData.POPUPOBJECT_FOR_POPUPSERVICE));

        LocationObject location = new LocationObject(System.currentTimeMillis(), 45.764, 4.8357, 0);
        // One PopupObject is from the caller and 20 s old; the other is from another number. Each
        // is written straight to the preference before a new ring, and both must show nothing.
        for (PopupObject dropped : new PopupObject[] {
                new PopupObject(CALLER_E164, System.currentTimeMillis() - 20000, location),
                new PopupObject("+14155550132", System.currentTimeMillis(), location) })
        {
            AppHost.hangUp();
            Tools.savePreference(app(), EnumData.POPUPOBJECT_FOR_POPUPSERVICE, dropped);
            AppHost.ring(CALLER);
            assertTrue(markers().isEmpty());
        }

        // A withheld number keeps the popup, and the service still sets up its icon.
        AppHost.hangUp();
        Tools.savePreference(app(), EnumData.POPUPOBJECT_FOR_POPUPSERVICE, new PopupObject(CALLER_E164, System.currentTimeMillis(), location));
        AppHost.ring(null);
        assertEquals(1, markers().size());
        assertTrue(PopupService.iconView.isAttachedToWindow());
    }

    @Test
    public void withoutMapStaticImageLoadsAndOpensDirections() throws Exception
    {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String[] asked = new String[1];
        // UIL's init ignores a loader that is already set up, so the loader is destroyed first to
        // take this downloader, which returns the 8×8 PNG for any URI.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app())
                .imageDownloader((uri, extra) ->
                {
                    asked[0] = uri;
                    return new ByteArrayInputStream(png.toByteArray());
                }).build());
        callRunning();
        // With no map object, the popup is expected to fall back to the static image.
        PopupService.googleMap = null;

        AppHost.receiveSms(CALLER_E164, LOCATION_SMS);
        ImageView staticMap = (ImageView) PopupService.mapPopupView.findViewById(R.id.staticMap);
        // The loader fetches off the main thread, so the test waits until the view turns visible.
        await(() -> staticMap.getVisibility() == View.VISIBLE);
        // %7C is an encoded |; the phone's position gets the blue marker and the sender's the
        // green one.
        assertTrue(asked[0].contains("markers=color:blue%7C48.8566,2.3522&markers=color:green%7C45.764,4.8357"));
        staticMap.performClick();
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().contains("45.764000,4.835700"));
    }
}
