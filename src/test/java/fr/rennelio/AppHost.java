/*
 * Shared static helpers for the Robolectric tests. They feed the app the phone's broadcasts, a
 * location, contacts and an incoming SMS. They start PopupService when the app asks for it. await
 * polls until background results land on the main thread.
 */
package fr.rennelio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;

import fr.rennelio.contacts.ContactsStandInProvider;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Test helper: does the host's part that Robolectric leaves out (starting the service that the
 * app asked for, the phone's broadcasts, contacts and location) and waits for background work.
 */
class AppHost
{
    /**
     * The national form that rings; the app is expected to turn it into CALLER_E164 when it sends
     * or stores it.
     */
    static final String CALLER = "6502530000";
    static final String CALLER_E164 = "+16502530000";

    static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    static void await(BooleanSupplier condition) throws InterruptedException
    {
        // Up to 500 rounds with a 10 ms sleep each, about five seconds plus idling; each round
        // runs the main looper so AsyncTask results and posted handlers land.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails the test instead of passing
        // silently.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    static void setLocation(boolean enabled, float accuracy)
    {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.8566);
        location.setLongitude(2.3522);
        location.setAccuracy(accuracy);
        // Stamped with the current time so the fix counts as fresh.
        location.setTime(System.currentTimeMillis());
        // With location off there is no last known fix at all.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, enabled ? location : null);
    }

    /** A phone that sends SMS, none sent yet. */
    static void phone()
    {
        // Cleared so a test can read null as no SMS sent.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        // Registers an "isms" binder that answers two queries with fixed values: subscription 1,
        // and no IMS support.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase()
        {
            @Override
            public int getPreferredSmsSubscription()
            {
                return 1;
            }

            @Override
            public boolean isImsSmsSupportedForSubscriber(int subId)
            {
                return false;
            }
        });
    }

    /** The phone's call-state broadcast, then the service that the app asked to start. */
    static ServiceController<PopupService> ring(String number)
    {
        // Each test is a new process: overlays left by an earlier test's service are gone.
        if (PopupService.context != app())
            PopupService.context = null;
        phone();
        // A numeric first-opening time, which the app parses with Long.parseLong; a fresh test has
        // none stored.
        Tools.savePreference(app(), Tools.EnumData.FIRST_OPENING_TIME, Long.toString(System.currentTimeMillis()));
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app().sendBroadcast(ringing);
        // Broadcasts are delivered on the main looper, so idling runs CallHelper, which in turn
        // asks to start the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedService();
        // Robolectric only records the start request, so the service is built from that intent and
        // taken through create and one start command with flags 0 and start id 1.
        return Robolectric.buildService(PopupService.class, started).create().startCommand(0, 1);
    }

    static void hangUp()
    {
        // The idle state carries no number; CallHelper needs none to run CallEndTask.
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void registerContacts()
    {
        // Registers ContactsStandInProvider under the contacts authority, so the app's queries and
        // addContact's inserts reach it.
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY);
    }

    static long addContact(String name, String number)
    {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, name);
        // The insert returns a URI ending in the new row's id; tests use that id, as a string, as
        // the contact's key.
        long id = ContentUris.parseId(app().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact));
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        app().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        return id;
    }

    /** An incoming SMS broadcast from an international number, as the radio hands it: one GSM deliver PDU in 7-bit text. */
    static void receiveSms(String from, String body)
    {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(4);
        String digits = from.replace("+", "");
        // Digit count before padding: "+16502530000" gives 11.
        pdu.write(digits.length());
        pdu.write(0x91);
        // An odd count is padded with F so the digits pair up: 11 digits become 12.
        digits = digits.length() % 2 == 0 ? digits : digits + "F";
        // Each pair is written with its second digit in the high nibble: "16" becomes 0x61, and
        // the final "0F" becomes 0xF0.
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        pdu.write(0);
        pdu.write(0);
        pdu.write(new byte[] { 0x52, 0x21, 0x51, 0x21, 0x00, 0x00, 0x00 }, 0, 7);
        // Character count in one byte, so bodies must stay under 256 characters.
        pdu.write(body.length());
        int bits = 0, buffer = 0;
        for (char c : body.toCharArray())
        {
            // The 7 low bits of each character are packed end to end: "ab" gives 0x61 | 0x62 << 7,
            // written as 0x61, and the leftover 0x31 goes out after the loop. Characters keep
            // their char code, so only those that share their code with the GSM default alphabet
            // arrive unchanged.
            buffer |= c << bits;
            bits += 7;
            while (bits >= 8)
            {
                pdu.write(buffer & 0xFF);
                buffer >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0)
            pdu.write(buffer);
        // getMessagesFromIntent reads the PDUs from "pdus", and needs "format" to know they are
        // 3GPP.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] { pdu.toByteArray() })
                .putExtra("format", "3gpp");
        app().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
