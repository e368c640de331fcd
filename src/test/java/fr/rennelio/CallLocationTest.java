/*
 * Drives the call flow end to end on Robolectric. A chosen caller gets the location by SMS at
 * once, while any other caller gets a floating icon whose held press sends it. Short presses and
 * drags only warn or move the icon. A coarse fix waits for hang-up, and losing network stops the
 * service. Each test sets location and preferences, rings through AppHost, advances the main
 * looper clock and polls until background work shows.
 */
package fr.rennelio;

import static fr.rennelio.AppHost.CALLER;
import static fr.rennelio.AppHost.CALLER_E164;
import static fr.rennelio.AppHost.app;
import static fr.rennelio.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import fr.rennelio.Tools.EnumData;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallLocationTest
{
    /**
     * The default SmsManager's shadow records the last multipart send; AppHost.phone() resets it
     * on every ring.
     */
    private static ShadowSmsManager sms()
    {
        return shadowOf(SmsManager.getDefault());
    }

    @Test
    public void ringingFromChosenNumberSendsLocationBySmsByItself() throws Exception
    {
        // Stored in E.164 while the call rings in national form, so the match relies on the app
        // formatting the incoming number.
        Tools.savePreference(app(), EnumData.AUTOMATIC_PHONE_NUMBERS_LIST, Collections.singleton(CALLER_E164));
        // Accuracy 5 is good enough to send at once; the hang-up test uses 50 to see the fix held
        // back.
        AppHost.setLocation(true, 5);
        AppHost.ring(CALLER);
        // Advances the looper clock by a second so delayed steps of the service run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> sms().getLastSentMultipartTextMessageParams() != null);

        assertEquals(CALLER_E164, sms().getLastSentMultipartTextMessageParams().getDestinationAddress());
        // Parts are joined because the text may be split; the coordinates are the ones
        // AppHost.setLocation planted.
        assertTrue(String.join("", sms().getLastSentMultipartTextMessageParams().getParts()).contains("daddr=48.8566,2.3522"));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification(Tools.EnumNotifType.LOCATION_SENT.getType()) != null);
        // One send raises the usage counter to 1.
        assertEquals(1, Tools.getIntPreference(app(), EnumData.NB_OF_TIMES_KEEWEE_HAS_BEEN_USED));
    }

    private static void touch(int action, float x, float y)
    {
        // downTime and eventTime are both 0, and no meta state is set.
        PopupService.iconView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void otherNumberShowsIconWhoseHeldPressSendsLocation() throws Exception
    {
        AppHost.setLocation(true, 5);
        AppHost.ring(CALLER);
        // The overlay is attached as soon as the service starts, before any time passes.
        assertTrue(PopupService.iconView.isAttachedToWindow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, PopupService.iconView.findViewById(R.id.icon).getVisibility());
        // A caller not in the chosen list gets no SMS by itself.
        assertNull(sms().getLastSentMultipartTextMessageParams());

        // A short press just before the held one does not cut the hold short.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The hold has lasted 600 ms here; the icon must already show something other than the
        // empty drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ImageView icon = (ImageView) PopupService.iconView.findViewById(R.id.icon);
        assertNotEquals(R.drawable.empty, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // 400 more ms bring the hold to 1000 ms, by which time the SMS must be on its way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        await(() -> sms().getLastSentMultipartTextMessageParams() != null);
        assertEquals(CALLER_E164, sms().getLastSentMultipartTextMessageParams().getDestinationAddress());
    }

    @Test
    public void shortPressAsksForLongerPressOrLocationAndDragSavesPosition() throws Exception
    {
        AppHost.setLocation(true, 5);
        AppHost.ring(CALLER);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        shadowOf(Looper.getMainLooper()).idle();
        // With location on, a short press only asks for a longer one.
        assertEquals(app().getString(R.string.longClickNeeded), ShadowToast.getTextOfLatestToast());
        // Before Lollipop the same warning is a notification that stays.
        NotifInfo warning = new NotifInfo(Tools.EnumNotifType.LONG_CLICK_NEEDED, "", app().getString(R.string.longClickNeeded));
        // The same warning, built and posted directly through Tools.showNotification, must appear
        // under the LONG_CLICK_NEEDED id.
        warning.setPersistent(true);
        Tools.showNotification(app(), warning);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(Tools.EnumNotifType.LONG_CLICK_NEEDED.getType()));

        // With location off, a short press asks to turn it on instead.
        AppHost.setLocation(false, 5);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.activateLocationMandatory), ShadowToast.getTextOfLatestToast());

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The finger moves 30 px right and 40 px up.
        touch(MotionEvent.ACTION_MOVE, 130, 60);
        touch(MotionEvent.ACTION_UP, 130, 60);
        // From starting values of 50 and 215, X drops by the 30 px and Y rises by the 40 px, so 20
        // and 255 are stored.
        assertEquals(50 - 30, Tools.getIntPreference(app(), EnumData.WINDOW_POSITION_X));
        assertEquals(215 + 40, Tools.getIntPreference(app(), EnumData.WINDOW_POSITION_Y));
        assertTrue(Tools.getBooleanPreference(app(), EnumData.HAS_ALREADY_MOVE_ICON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds pass with no SMS, so neither the presses nor the drag sent anything.
        assertNull(sms().getLastSentMultipartTextMessageParams());
    }

    @Test
    public void hangUpSendsCoarseFixHeldBackAndStopsService() throws Exception
    {
        Tools.savePreference(app(), EnumData.AUTOMATIC_PHONE_NUMBERS_LIST, Collections.singleton(CALLER_E164));
        // Accuracy 50 is too coarse to send during the call, so the fix is parked in a preference
        // instead.
        AppHost.setLocation(true, 50);
        AppHost.ring(CALLER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> Tools.getObjectPreference(app(), EnumData.LOCATION_NOT_REALLY_GOOD_TO_SHARE_IF_CALL_HAS_STOPPED) != null);
        assertNull(sms().getLastSentMultipartTextMessageParams());

        // Hanging up sends the parked fix with the accuracy warning and stops PopupService.
        AppHost.hangUp();
        String text = String.join("", sms().getLastSentMultipartTextMessageParams().getParts());
        assertTrue(text.contains("daddr=48.8566,2.3522") && text.contains(app().getString(R.string.accuracyNotGood)));
        assertEquals(PopupService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void leavingServiceStopsService()
    {
        ServiceController<PopupService> service = AppHost.ring(CALLER);
        ServiceState state = new ServiceState();
        state.setState(ServiceState.STATE_OUT_OF_SERVICE);
        // The phone drops out of service; idling delivers the change to the running service, which
        // must stop itself.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(state);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
