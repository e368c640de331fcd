package fr.rennelio;

import static fr.rennelio.AppHost.CALLER;
import static fr.rennelio.AppHost.CALLER_E164;
import static fr.rennelio.AppHost.app;
import static fr.rennelio.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;

import fr.rennelio.Tools.EnumData;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class CallLocationTest
{
    private static ShadowSmsManager sms()
    {
        return shadowOf(SmsManager.getDefault());
    }

    @Test
    public void ringingFromChosenNumberSendsLocationBySmsByItself() throws Exception
    {
        Tools.savePreference(app(), EnumData.AUTOMATIC_PHONE_NUMBERS_LIST, Collections.singleton(CALLER_E164));
        AppHost.setLocation(true, 5);
        AppHost.ring(CALLER);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        await(() -> sms().getLastSentMultipartTextMessageParams() != null);

        assertEquals(CALLER_E164, sms().getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertTrue(String.join("", sms().getLastSentMultipartTextMessageParams().getParts()).contains("daddr=48.8566,2.3522"));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification(Tools.EnumNotifType.LOCATION_SENT.getType()) != null);
        assertEquals(1, Tools.getIntPreference(app(), EnumData.NB_OF_TIMES_KEEWEE_HAS_BEEN_USED));
    }
}
