/*
 * Static helpers for sharing the device location by SMS: a string-based SharedPreferences layer,
 * phone-number normalisation, SMS sending, notifications and small device queries. Every
 * preference read and write goes through getPreferenceFileName, which routes the keys in
 * BACKUP_PREFERENCE_KEYS to a "BACKUP" file (whose writes also notify BackupManager) and all other
 * keys to a "SAVED" file. Integers and booleans are stored as decimal strings and other
 * Serializable values as encoded Java serialization, so the typed getters parse strings back.
 * Phone numbers pass through formatPhoneNumber, which caches E.164 results under per-number keys;
 * saveContactNames and sendLocationSms both rely on it.
 */
package fr.rennelio;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import fr.rennelio.util.Base64Codec;
import fr.rennelio.util.Base64DecoderException;
import fr.rennelio.util.StringTransformer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Tools
{
    /**
     * Keys in this list go to the "BACKUP" preference file, and savePreferenceValue calls
     * BackupManager.dataChanged after writing any of them. Keys that are not listed, including the
     * dynamic "telFormatedSaved…" and "nameSaved…" keys, go to "SAVED" and trigger no backup
     * notification.
     */
    private static final List<String> BACKUP_PREFERENCE_KEYS = Arrays.asList(
            EnumData.FIRST_VERSION_KEY.getValue(), EnumData.FIRST_OPENING_TIME.getValue(),
            EnumData.HAS_POPUP_IHM_VALID.getValue(), EnumData.HAS_ALREADY_CLICK_ON_MAP_MARKER.getValue(),
            EnumData.HAS_ALREADY_CLICK_ON_DIRECTION.getValue(), EnumData.NB_OF_TIMES_MAP_OPENED.getValue(),
            EnumData.NB_OF_TIMES_KEEWEE_HAS_BEEN_USED.getValue(), EnumData.PREMIUM.getValue(),
            EnumData.HAS_ALREADY_CHECK_FILE.getValue());

    public static ObjectAnimator createShakeAnimator(View view)
    {
        // The default of 10 degrees makes the rotation swing between -30 and +30 degrees, because
        // each rotation keyframe multiplies the degree by 3.
        return createShakeAnimator(view, 10);
    }

    public static ObjectAnimator createShakeAnimator(View view, float degree)
    {
        // The scale keyframes dip to 0.9 for the first 20% of the animation, hold at 1.1 from 30%
        // to 90%, and return to 1 at the end, so the view ends at its normal size.
        PropertyValuesHolder shakeX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.1f, 0.9f), Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f), Keyframe.ofFloat(0.4f, 1.1f), Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f), Keyframe.ofFloat(0.7f, 1.1f), Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f), Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder shakeY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.1f, 0.9f), Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f), Keyframe.ofFloat(0.4f, 1.1f), Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f), Keyframe.ofFloat(0.7f, 1.1f), Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f), Keyframe.ofFloat(1f, 1f));
        // Rotation starts and ends at 0, stays at -3*degree from 10% to 20%, then alternates sign
        // every tenth. The animator is only built here; the caller must start it.
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.1f, -3 * degree),
                Keyframe.ofFloat(0.2f, -3 * degree), Keyframe.ofFloat(0.3f, 3 * degree),
                Keyframe.ofFloat(0.4f, -3 * degree), Keyframe.ofFloat(0.5f, 3 * degree),
                Keyframe.ofFloat(0.6f, -3 * degree), Keyframe.ofFloat(0.7f, 3 * degree),
                Keyframe.ofFloat(0.8f, -3 * degree), Keyframe.ofFloat(0.9f, 3 * degree),
                Keyframe.ofFloat(1f, 0f));
        // All three holders share the 5000 ms duration, so the shake lasts five seconds. Scale and
        // rotation run together on the same view.
        return ObjectAnimator.ofPropertyValuesHolder(view, shakeX, shakeY, rotate).setDuration(5000);
    }

    private static PendingIntent createActivityPendingIntent(Context context, Intent intent)
    {
        PendingIntent pending = null;
        if (intent != null)
        {
            // NEW_TASK together with CLEAR_TASK makes the target activity start in a fresh task,
            // with any existing task for it cleared first.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT means a later call with an equivalent intent
            // reuses the same PendingIntent and replaces its extras. A null intent returns null,
            // and the notification then has no tap action.
            pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pending;
    }

    public static Intent createMapsIntent(Context context, double latitude, double longitude, String name)
    {
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale. %f
        // prints six decimals, so 48.1 and -1.68 become "daddr=48.100000,-1.680000 (name)".
        String address = String.format(Locale.ENGLISH, "http://maps.google.com/maps?&daddr=%f,%f (%s)", latitude, longitude, name);
        Intent mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        // When the Maps package is installed, the intent is pinned to its activity. Otherwise it
        // stays implicit and any app that handles the URL may open it.
        if (isPackageInstalled(context, "com.google.android.apps.maps"))
            mapsIntent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
        return mapsIntent;
    }

    public static LocationObject toLocationObject(Location location)
    {
        // The object is timestamped with the wall-clock time of the conversion, not the fix time
        // carried by the Location. A null location gives null.
        return (location == null) ? null : new LocationObject(System.currentTimeMillis(),
                location.getLatitude(), location.getLongitude(), location.getAccuracy());
    }

    public static String loadEncodedErrorText()
    {
        // Stays null when decoding throws Base64DecoderException, so callers must handle a null
        // result. Other exception types are not caught here.
        String toShowText = null;
        try
        {
            // The text is stored scrambled and is decoded with the "errorReceived" key
            toShowText = StringTransformer.decode("KDs7LTs4JC0nDh0UDA4bNVYFYiciNCwwJCUqMTM+ShMoKiwrNQIvJjMjKjM/ARBRJixQNgxKNSY+Yz8UCjggAgp" +
                    "dBjkVGDU0VFAOEC8DAAoTAjRmJFVROCRKMCsLJBglJgQzCBAuHBEMOUU2ED1cKiddFTwBAioBWh05MFs1OCxVDRcBIiYzOjUWNwAjA1" +
                    "AtIBE+JQcTDVNYDEolDgg9WSQoElQjXBwWDzMQNQhKEQYbAz5FJCshQTQoGxQrGSwoHicy" +
                    "BBodKzY3HzstGk4wDyIUBhoCHS45ND8iDzc3HR8KIWMJOxEnBzIjIAc4Vzk2UxJXGhwuCi8zRi4zOypWHSMfLSZdAgMkKioRBBczAAE" +
                    "LFz8/WhQbA1MJHiQuVCczFAJKFSstDSFHISILBF0WHTYDGQMDMyk2PAVKCF0/NiIQGU8yUiQxXQVFAgoiFz9FJChXPyo+OzokKCsLPx1" +
                    "QCBgQHzc3M1EJDDAPNxw1ETcQGh8aBB41VQcoFBE8QzQ8CzQgMiQ1JDA".concat("="), "errorReceived");
        }
        catch (Base64DecoderException ignored) { }
        return toShowText;
    }

    private static String getAccuracyLabel(Context context, float accuracy)
    {
        String label;
        // Accuracy is compared against 10, 20 and 30 with inclusive upper bounds. For example, 15
        // gives accuracyVeryGood, 30 gives accuracyGood and 30.5 gives accuracyNotGood.
        if (accuracy <= 10)
            label = context.getString(R.string.accuracyExcellent);
        else if (accuracy <= 20)
            label = context.getString(R.string.accuracyVeryGood);
        else if (accuracy <= 30)
            label = context.getString(R.string.accuracyGood);
        else
            label = context.getString(R.string.accuracyNotGood);
        return label;
    }

    public static String getStringPreference(Context context, EnumData data)
    {
        return getStringPreferenceByKey(context, data.getValue());
    }

    public static String getStringPreferenceByKey(Context context, String key)
    {
        SharedPreferences prefs = context.getSharedPreferences(getPreferenceFileName(key), Context.MODE_PRIVATE);
        // A key that was never stored reads as the empty string, never null. The int, boolean and
        // object getters build on this default.
        return prefs.getString(key, "");
    }

    private static String formatPhoneNumberE164(Context context, String phoneNumber, String locale)
    {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String tel;
        try
        {
            Phonenumber.PhoneNumber protoNumber = phoneUtil.parse(phoneNumber, locale);
            // The number must be valid in general and also valid for the region it was parsed
            // with. A number that is valid only for another region is rejected, which lets
            // formatPhoneNumber try further regions.
            if (phoneUtil.isValidNumber(protoNumber) && phoneUtil.isValidNumberForRegion(protoNumber, locale))
            {
                tel = phoneUtil.format(protoNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                // Only successes are cached, under "telFormatedSaved" plus the raw input.
                // formatPhoneNumber reads this key first, so a number is parsed once per raw
                // spelling.
                savePreferenceValue(context, "telFormatedSaved" + phoneNumber, tel);
            }
            else
                tel = null;
        }
        catch (Exception ignored)
        {
            // Any parse failure gives null here. Failures are recorded by formatPhoneNumber, not
            // by this method.
            tel = null;
        }
        return tel;
    }

    public static String serializeToString(Serializable serializable) throws IOException
    {
        ByteArrayOutputStream byteArrayOutStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutStream = new ObjectOutputStream(byteArrayOutStream);
        objectOutStream.writeObject(serializable);
        // Closing the object stream flushes its buffered bytes into the byte array, so the array
        // must be read only after close.
        objectOutStream.close();
        byte[] byteArray = byteArrayOutStream.toByteArray();
        // The result is a string, so any Serializable can be held in a string preference. It fails
        // with an IOException when something in the object graph is not serializable.
        return new String(Base64Codec.encode(byteArray));
    }

    // Keys listed in BACKUP_PREFERENCE_KEYS are kept in the backed-up preference file
    public static String getPreferenceFileName(String key)
    {
        String filename;
        // Example: FIRST_OPENING_TIME maps to "BACKUP", while TEL_NUMBER_FOR_POPUPSERVICE maps to
        // "SAVED". Readers and writers must use this same routing or they will look in the wrong
        // file.
        if (BACKUP_PREFERENCE_KEYS.contains(key))
            filename = "BACKUP";
        else
            filename = "SAVED";
        return filename;
    }

    private static void writeKeeweeCounterFile(int nbOfTimeUsed)
    {
        FileOutputStream out = null;
        try
        {
            // Nothing is written when external storage is not mounted or when the Keewee directory
            // cannot be created. Every exception is swallowed, so this file is best effort beside
            // the preference counter.
            if (isExternalStorageMounted())
            {
                File keeweeDirectory = getKeeweeDirectory();
                if (keeweeDirectory != null)
                {
                    File keeweeFile = new File(keeweeDirectory, "Keewee.txt");
                    out = new FileOutputStream(keeweeFile);
                    if (!keeweeFile.exists())
                        //noinspection ResultOfMethodCallIgnored
                        keeweeFile.createNewFile();
                    // The file is overwritten with the count as decimal text; a count of 7 leaves
                    // the single text "7".
                    out.write(Integer.toString(nbOfTimeUsed).getBytes());
                    out.flush();
                    out.close();
                }
            }
        }
        catch (IOException ignored) { }
        catch (Exception ignored) { }
        finally
        {
            try
            {
                if (out != null)
                    out.close();
            }
            catch (IOException ignored) { }
        }
    }

    public static void saveContactNames(Context context)
    {
        String projection[] = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        };
        ContentResolver cr = context.getContentResolver();
        // The empty selection matches every phone row, so a contact with several numbers appears
        // once per number and is processed that many times.
        Cursor contacts = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, "", null, null);
        while (contacts.moveToNext())
        {
            String id = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            String displayName = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // Only numbers that formatPhoneNumber can turn into E.164 come back, so display names
            // are keyed by the normalised form. A raw number that cannot be formatted gets no name
            // entry.
            ArrayList<String> phoneNumbers = getContactPhoneNumbers(context, id);
            for (String phoneNumber : phoneNumbers)
                savePreferenceValue(context, "nameSaved" + phoneNumber, displayName);
        }
        contacts.close();
    }

    @SuppressWarnings({"ConstantConditions", "deprecation"})
    public static void saveScreenSize(Context context, WindowManager wm)
    {
        int heightScreen = getIntPreference(context, EnumData.HEIGHT_SCREEN);
        int widthScreen = getIntPreference(context, EnumData.WIDTH_SCREEN);
        // Metrics are measured only when either stored value is missing or unparsable, since those
        // read as 0. After that, the first saved values are kept.
        if (heightScreen == 0 || widthScreen == 0)
        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            // The long side is divided by 4 and the short side kept whole, whatever the
            // orientation. A 1080x1920 portrait screen and a 1920x1080 landscape screen both give
            // height 480 and width 1080.
            if (displayMetrics.heightPixels > displayMetrics.widthPixels)
            {
                heightScreen = displayMetrics.heightPixels / 4;
                widthScreen = displayMetrics.widthPixels;
            }
            else
            {
                heightScreen = displayMetrics.widthPixels / 4;
                widthScreen = displayMetrics.heightPixels;
            }
            savePreference(context, EnumData.HEIGHT_SCREEN, heightScreen);
            savePreference(context, EnumData.WIDTH_SCREEN, widthScreen);
        }
    }

    public static void sendLocationSms(Context context, LocationObject locationObject, boolean automatic)
    {
        try
        {
            SmsManager smsManager = SmsManager.getDefault();
            // The target is the number saved for the popup service, normalised to E.164. If it
            // cannot be formatted, the send call gets a null address, and the exception it throws
            // is caught below.
            String telNumber = formatPhoneNumber(context, getStringPreference(context, EnumData.TEL_NUMBER_FOR_POPUPSERVICE));
            String addressUri = "http://maps.google.com/maps?&daddr=" + locationObject.getLatitude() + "," + locationObject.getLongitude();
            String smsText = String.format(context.getString(R.string.SMSShareLocationMessage),
                    addressUri, getAccuracyLabel(context, locationObject.getAccuracy()), "http://goo.gl/wH5d5u");
            // divideMessage splits text longer than one SMS into parts, and
            // sendMultipartTextMessage sends them as one message. No sent or delivery intents are
            // registered.
            ArrayList<String> parts = smsManager.divideMessage(smsText);
            smsManager.sendMultipartTextMessage(telNumber, null, parts, null, null);

            // The usage counter rises only after the send call returns without throwing. A missing
            // counter reads as 0, so the first send stores 1 in preferences and in Keewee.txt.
            int nbOfTimesKeweeHasBeenUsed = getIntPreference(context, EnumData.NB_OF_TIMES_KEEWEE_HAS_BEEN_USED) + 1;
            savePreference(context, EnumData.NB_OF_TIMES_KEEWEE_HAS_BEEN_USED, nbOfTimesKeweeHasBeenUsed);
            writeKeeweeCounterFile(nbOfTimesKeweeHasBeenUsed);
            PopupService.hideMessageElement();

            String smsSent = context.getString(R.string.smsSent);
            NotifInfo notifInfo = new NotifInfo(EnumNotifType.LOCATION_SENT,
                    context.getString(R.string.app_name), context.getString(R.string.smsSent));
            notifInfo.setTicker(smsSent);
            showNotification(context, notifInfo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                new Handler().post(new MessageToastRunnable(context, smsSent));
            if (automatic)
            {
                long delay = 3000;
                // Only automatic sends schedule LocationSentRunnable, which runs 3000 ms after the
                // SMS has been handed to the system.
                new Handler().postDelayed(new LocationSentRunnable(context), delay);
            }
        }
        catch (Exception ignored) { }
    }

    public static void savePreference(Context context, EnumData key, Object value)
    {
        savePreferenceValue(context, key.getValue(), value);
    }

    public static void cancelNotification(Context context, EnumNotifType type)
    {
        NotificationManager notifManager = (NotificationManager)context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the type's numeric value, the same id showNotification posts
        // with, so this removes the notification of that type.
        notifManager.cancel(type.getType());
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    public static void showNotification(Context context, NotifInfo notifInfo)
    {
        NotificationCompat.Builder nCompatBuilder = new NotificationCompat.Builder(context).
                setSmallIcon(R.drawable.ic_stat_location_place).setAutoCancel(true);
        nCompatBuilder.setContentTitle(notifInfo.getTitle());
        nCompatBuilder.setContentText(notifInfo.getMessage());
        nCompatBuilder.setTicker(notifInfo.getTicker());
        Bitmap largeIcon = loadNotificationIcon(context, notifInfo.getLargeIconUri());
        nCompatBuilder.setLargeIcon(largeIcon);
        // A null intent in notifInfo gives a null PendingIntent, so the notification opens nothing
        // when tapped.
        nCompatBuilder.setContentIntent(createActivityPendingIntent(context, notifInfo.getIntent()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // The big-text style shows the full message when expanded, while the collapsed view
            // may cut it short. Style and priority are applied only on Jelly Bean and later.
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().bigText(notifInfo.getMessage());
            nCompatBuilder.setStyle(style);
            if (notifInfo.isDismissed())
                nCompatBuilder.setPriority(Notification.PRIORITY_MAX);
        }
        NotificationManager notifManager = (NotificationManager)context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Because each type has a fixed id, a new notification of the same type replaces the one
        // already shown instead of stacking.
        notifManager.notify(notifInfo.getType().getType(), nCompatBuilder.build());
    }

    public static void savePreferenceValue(Context context, String key, Object value)
    {
        // A null value leaves the stored entry untouched; it does not remove it. Use
        // removePreferenceByKey to delete a key.
        if (value != null)
        {
            SharedPreferences prefs = context.getSharedPreferences(getPreferenceFileName(key), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            if (value instanceof String)
                editor.putString(key, (String) value);
            else if (value instanceof Set<?>)
            {
                // For sets, the removal is committed on its own before the new set is put, and the
                // final commit below stores the set.
                editor.remove(key);
                editor.commit();
                //noinspection unchecked
                editor.putStringSet(key, (Set<String>) value);
            }
            else if (value instanceof Integer)
                editor.putString(key, Integer.toString((Integer) value));
            else if (value instanceof Boolean)
                editor.putString(key, Integer.toString((Boolean) value ? 1 : 0));
            else if (value instanceof Serializable)
            {
                try
                {
                    editor.putString(key, serializeToString((Serializable) value));
                }
                catch (Exception e)
                {
                    // A serialization failure returns before any commit, so the old value stays
                    // and no backup is requested.
                    return;
                }

            }
            // commit writes synchronously. A value of an unhandled type still reaches here and
            // commits an empty edit.
            editor.commit();
            if (BACKUP_PREFERENCE_KEYS.contains(key))
            {
                BackupManager bkmng = new BackupManager(context);
                bkmng.dataChanged();
            }
        }
    }

    public static boolean hasElapsedSinceFirstOpening(Context context, int msElapsed)
    {
        // The comparison is strict: exactly msElapsed milliseconds after the first opening still
        // gives false. If FIRST_OPENING_TIME was never stored, Long.parseLong gets "" and throws
        // NumberFormatException to the caller. An int limit caps msElapsed at about 24.8 days.
        return (System.currentTimeMillis() -
                Long.parseLong(getStringPreference(context, EnumData.FIRST_OPENING_TIME))) > msElapsed;
    }

    @SuppressWarnings("unchecked")
    public static Object getObjectPreference(Context context, EnumData key)
    {
        return getObjectPreferenceByKey(context, key.getValue());
    }

    @SuppressWarnings("unchecked")
    public static Object getObjectPreferenceByKey(Context context, String key)
    {
        // Missing keys, decoding errors and class-loading errors all give null, so callers cannot
        // tell an absent value from a damaged one.
        Object value = null;
        try
        {
            String encodedObject = getStringPreferenceByKey(context, key);
            value = deserializeFromString(encodedObject);
        }
        catch (Exception ignored) { }
        return value;
    }

    public static Object deserializeFromString(String encodedObject) throws Exception
    {
        // An absent preference reads as the empty string; throwing here turns it into the null
        // that getObjectPreferenceByKey returns.
        if (encodedObject.isEmpty())
            throw new Exception("");
        byte[] objectBytes = Base64Codec.decode(encodedObject);
        ObjectInputStream objectInput = new ObjectInputStream(new ByteArrayInputStream(objectBytes));
        // The class of the stored object must still be loadable and serialization-compatible, or
        // readObject throws.
        Object value = objectInput.readObject();
        objectInput.close();
        return value;
    }

    public static boolean isExternalStorageMounted()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isLocationProviderEnabled(Context context)
    {
        LocationManager lms = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either GPS or network location is enabled; both must be off for false.
        return lms.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                lms.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static int getIntPreference(Context context, EnumData data)
    {
        return getIntPreferenceByKey(context, data.getValue());
    }

    public static int getIntPreferenceByKey(Context context, String key)
    {
        int value = 0;
        try
        {
            // Missing or non-numeric text parses to 0 instead of throwing, so "12" gives 12 and ""
            // gives 0.
            value = Integer.parseInt(getStringPreferenceByKey(context, key));
        }
        catch (NumberFormatException ignored) { }
        return value;
    }

    public static void openLocationSettings(Context context)
    {
        Intent localIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets this start from a context that is not an activity, such as a service.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent);
    }

    public static boolean isExternalStorageReadable()
    {
        String state = Environment.getExternalStorageState();
        // Unlike isExternalStorageMounted, this also accepts read-only mounted storage.
        return (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    public static File getKeeweeDirectory()
    {
        File keeweeDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Keewee");
        // The directory is created under the public Downloads folder when absent. Null means it
        // was absent and mkdirs failed, and callers must check for it.
        if (!keeweeDirectory.exists() && !keeweeDirectory.mkdirs())
            keeweeDirectory = null;
        return keeweeDirectory;
    }

    public static Boolean getBooleanPreference(Context context, EnumData data)
    {
        return getBooleanPreferenceByKey(context, data.getValue());
    }

    public static Boolean getBooleanPreferenceByKey(Context context, String key)
    {
        // Only a stored "1" is true. Missing, "0" or unparsable values are false, and the boxed
        // result is never null.
        return getIntPreferenceByKey(context, key) == 1;
    }

    public static Set<String> getStringSetPreference(Context context, EnumData data)
    {
        return getStringSetPreferenceByKey(context, data.getValue());
    }

    public static Set<String> getStringSetPreferenceByKey(Context context, String key)
    {
        SharedPreferences prefs = context.getSharedPreferences(getPreferenceFileName(key), Context.MODE_PRIVATE);
        // The default empty set means a missing key gives an empty set, not null.
        Set<String> rawSet = prefs.getStringSet(key, new HashSet<String>());
        // A copy is returned so callers can add to it (formatPhoneNumber does) without changing
        // the instance SharedPreferences holds; the changes persist only through savePreference.
        return new HashSet<>(rawSet);
    }

    public static void removePreference(Context context, EnumData data)
    {
        removePreferenceByKey(context, data.getValue());
    }

    public static void removePreferenceByKey(Context context, String key)
    {
        // The key is routed to the same file as its writes. No BackupManager notification is made,
        // even for backed-up keys.
        SharedPreferences prefs = context.getSharedPreferences(getPreferenceFileName(key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public static String formatPhoneNumber(Context context, String phoneNumber)
    {
        String tel;
        tel = getStringPreferenceByKey(context, "telFormatedSaved" + phoneNumber);
        // A cached E.164 result for this raw spelling returns at once. An empty cache means the
        // number was never formatted successfully.
        if (tel.isEmpty())
        {
            Set<String> telNumbersImpossibleToParse = Tools.getStringSetPreference(context, EnumData.TEL_NUMBERS_IMPOSSIBLE_TO_FORMAT);
            // Numbers that already failed every region are skipped and give null without parsing
            // again.
            if (!telNumbersImpossibleToParse.contains(phoneNumber))
            {
                String locale = "";
                try
                {
                    locale = context.getResources().getConfiguration().locale.getCountry();
                }
                catch (Exception ignored) { }
                // An empty device country skips the first attempt and goes straight to the
                // fallback regions.
                if (!locale.isEmpty())
                    tel = formatPhoneNumberE164(context, phoneNumber, locale);
                else
                    tel = null;
                if (tel == null)
                {
                    Set<String> otherLocales = Tools.getStringSetPreference(context, EnumData.TEL_NUMBER_OTHER_LOCALES);
                    // The fallback set is seeded once with FR, US and GB, minus the device country
                    // that was just tried. With device country FR, it becomes {US, GB} and is
                    // saved.
                    if (otherLocales.isEmpty())
                    {
                        if (!locale.equals("FR"))
                            otherLocales.add("FR");
                        if (!locale.equals("US"))
                            otherLocales.add("US");
                        if (!locale.equals("GB"))
                            otherLocales.add("GB");
                        savePreference(context, EnumData.TEL_NUMBER_OTHER_LOCALES, otherLocales);
                    }

                    // Fallback regions are tried in the set's iteration order, which a HashSet
                    // does not define, and the first success wins.
                    for (String otherLocale : otherLocales)
                    {
                        tel = formatPhoneNumberE164(context, phoneNumber, otherLocale);
                        if (tel != null)
                            break;
                    }

                    if (tel == null)
                    {
                        String[] iso = Locale.getISOCountries();
                        for (int i = 0; i < iso.length; i++)
                        {
                            // Regions in the fallback set were already tried above, so they are
                            // skipped here. Every other ISO country is tried until one validates.
                            if (!otherLocales.contains(iso[i]))
                            {
                                tel = formatPhoneNumberE164(context, phoneNumber, iso[i]);
                                if (tel != null)
                                {
                                    // A region found by this full scan joins the saved fallback
                                    // set, so later numbers from that region are tried early.
                                    otherLocales.add(iso[i]);
                                    savePreference(context, EnumData.TEL_NUMBER_OTHER_LOCALES, otherLocales);
                                    break;
                                }
                            }
                        }
                        if (tel == null)
                        {
                            // A number no region can format is recorded, so later calls return
                            // null at once without scanning every country again.
                            telNumbersImpossibleToParse.add(phoneNumber);
                            savePreference(context, EnumData.TEL_NUMBERS_IMPOSSIBLE_TO_FORMAT, telNumbersImpossibleToParse);
                        }
                    }
                }
            }
            else
                tel = null;
        }

        return tel;
    }

    public static ArrayList<String> getContactPhoneNumbers(Context context, String id)
    {
        ArrayList<String> phoneNumbers = new ArrayList<>();
        String projection[] = {
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };
        ContentResolver cr = context.getContentResolver();
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{ id }, null);
        while (phones.moveToNext())
        {
            String contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String tel = formatPhoneNumber(context, contactNumber);
            // Numbers that cannot be normalised are dropped. Duplicates are kept, so the list can
            // hold the same E.164 number twice.
            if (tel != null)
                phoneNumbers.add(tel);
        }
        phones.close();
        return phoneNumbers;
    }

    public static synchronized boolean isServiceRunning(Context context, String serviceName)
    {
        boolean result = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // serviceName must be the fully qualified class name, since it is compared with
        // getClassName. The method is synchronized on the Tools class.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (serviceName.equals(service.service.getClassName()))
            {
                result = true;
                break;
            }
        return result;
    }

    /**
     * The URI is read as an image, and any load failure leaves the notification without a
     * large icon. The bitmap is scaled to the system large-icon size without filtering.
     */
    private static Bitmap loadNotificationIcon(Context context, String largeIconUri)
    {
        Bitmap largeIcon = null;
        try
        {
            if (largeIconUri != null)
                largeIcon = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(largeIconUri));
        }
        catch (Exception ignored) { }
        if (largeIcon != null)
        {
            // getDimension returns pixels as a float, and the casts truncate them. The false flag
            // turns off bitmap filtering during scaling.
            largeIcon = Bitmap.createScaledBitmap(largeIcon, (int)context.getResources().getDimension(android.R.dimen.notification_large_icon_width),
                    (int)context.getResources().getDimension(android.R.dimen.notification_large_icon_height), false);
        }
        return largeIcon;
    }

    private static boolean isPackageInstalled(Context context, String packagename)
    {
        boolean result;
        try
        {
            // Any package info found means installed. Only NameNotFoundException is turned into
            // false.
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_META_DATA);
            result = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            result = false;
        }
        return result;
    }

    /**
     * Each constant's string is the SharedPreferences key it reads and writes. Changing a string
     * changes the key, so values stored under the old key are no longer found.
     */
    public enum EnumData
    {
        TEL_NUMBERS_IMPOSSIBLE_TO_FORMAT("TEL_NUMBERS_IMPOSSIBLE_TO_FORMAT"),
        FIRST_VERSION_KEY("FIRST_VERSION_KEY"),
        WINDOW_POSITION_Y("WINDOW_POSITION_Y"),
        WINDOW_POSITION_X("WINDOW_POSITION_X"),
        WIDTH_SCREEN("WIDTH_SCREEN"),
        HEIGHT_SCREEN("HEIGHT_SCREEN"),
        TEL_NUMBER_FOR_POPUPSERVICE("TEL_NUMBER_FOR_POPUPSERVICE"),
        POPUPOBJECT_FOR_POPUPSERVICE("POPUPOBJECT_FOR_POPUPSERVICE"),
        HAS_ALREADY_CLICK_ON_DIRECTION("HAS_ALREADY_CLICK_ON_DIRECTION"),
        HAS_ALREADY_MOVE_ICON("HAS_ALREADY_MOVE_ICON"),
        TEL_NUMBER_OTHER_LOCALES("TEL_NUMBER_OTHER_LOCALES"),
        FIRST_OPENING_TIME("FIRST_OPENING_TIME"),
        LOCATION_NOT_REALLY_GOOD_TO_SHARE_IF_CALL_HAS_STOPPED("LOCATION_NOT_REALLY_GOOD_TO_SHARE_IF_CALL_HAS_STOPPED"),
        HAS_USER_HANGUP_THE_PHONE("HAS_USER_HANGUP_THE_PHONE"),
        HAS_POPUP_IHM_VALID("HAS_POPUP_IHM_VALID"),
        CHECKED_LIST("CHECKED_LIST"),
        AUTOMATIC_PHONE_NUMBERS_LIST("AUTOMATIC_PHONE_NUMBERS_LIST"),
        HAS_ALREADY_CLICK_ON_MAP_MARKER("HAS_ALREADY_CLICK_ON_MAP_MARKER"),
        NB_OF_TIMES_MAP_OPENED("NB_OF_TIMES_MAP_OPENED"),
        NB_OF_TIMES_KEEWEE_HAS_BEEN_USED("NB_OF_TIMES_KEEWEE_HAS_BEEN_USED"),
        PREMIUM("PREMIUM"),
        HAS_ALREADY_CHECK_FILE("HAS_ALREADY_CHECK_FILE"),
        HAS_POPUP_IHM_SET_HAS_NOT_VALID("HAS_POPUP_IHM_SET_HAS_NOT_VALID");

        private String enumData;

        EnumData(String value)
        {
            this.enumData = value;
        }

        final String getValue()
        {
            return enumData;
        }
    }

    public enum EnumNotifType
    {
        /**
         * These numbers are the notification ids, so each type has its own id and at most one
         * notification of that type is shown at a time.
         */
        BACKUP_MODE(0), LONG_CLICK_NEEDED(1), LOCATION_SENT(2), PLAY_STORE(3), MOVE_ICON(4);

        private int enumNotifType;

        EnumNotifType(int type)
        {
            this.enumNotifType = type;
        }

        final int getType()
        {
            return enumNotifType;
        }
    }
}
