/*
 * Runs as a sticky background service that places three overlay windows over other apps: a
 * full-width map popup, a message panel for a GPS hint, and an icon window placed from saved
 * coordinates. onCreate builds these windows in order and restores a pending popup from
 * preferences when it is recent and matches the stored phone number. It then posts a delayed icon
 * updater and starts listening for telephony service state changes. The views, window manager and
 * context are static, so static helpers such as showPopup, hidePopup and removeAllViews can act on
 * them from other classes; these fields stay null until onCreate has run. startLocationRequest
 * starts a background location lookup.
 */
package fr.rennelio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.MapView;

import fr.rennelio.Tools.EnumData;
import fr.rennelio.util.BillingCallback;
import fr.rennelio.util.BillingHelper;

import static fr.rennelio.Tools.EnumData.HAS_POPUP_IHM_SET_HAS_NOT_VALID;
import static fr.rennelio.Tools.EnumData.HAS_POPUP_IHM_VALID;
import static fr.rennelio.Tools.EnumData.NB_OF_TIMES_KEEWEE_HAS_BEEN_USED;
import static fr.rennelio.Tools.EnumData.POPUPOBJECT_FOR_POPUPSERVICE;
import static fr.rennelio.Tools.EnumData.TEL_NUMBER_FOR_POPUPSERVICE;
import static fr.rennelio.Tools.EnumData.WINDOW_POSITION_X;
import static fr.rennelio.Tools.EnumData.WINDOW_POSITION_Y;
import static fr.rennelio.Tools.EnumNotifType.BACKUP_MODE;
import static fr.rennelio.Tools.createMapsIntent;
import static fr.rennelio.Tools.formatPhoneNumber;
import static fr.rennelio.Tools.getBooleanPreference;
import static fr.rennelio.Tools.getIntPreference;
import static fr.rennelio.Tools.getObjectPreference;
import static fr.rennelio.Tools.getStringPreference;
import static fr.rennelio.Tools.hasElapsedSinceFirstOpening;
import static fr.rennelio.Tools.removePreference;
import static fr.rennelio.Tools.showNotification;

public class PopupService extends Service
{
    /**
     * Returning null means the service cannot be bound, only started.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public IBinder onBind(Intent intent) { return null; }

    BillingHelper billingHelper;
    /**
     * Created when the service is constructed, but handed to queryInventory only from the setup
     * callback, and only after setup succeeds.
     */
    BillingCallback billingCallback = new PopupPremiumListener(this);

    /**
     * Static so the static helpers can reach them; each onCreate overwrites the values left by an
     * earlier instance.
     */
    static WindowManager windowManager;
    static WindowManager.LayoutParams iconLayoutParams;

    static View iconView;
    static View mapPopupView;
    static View messageView;

    static com.google.android.gms.maps.c googleMap;
    static MapView mapView;

    /**
     * Application context, set first in onCreate; removeAllViews treats null as a sign that
     * onCreate has not run.
     */
    static Context context;

    private ServiceStateListener callStateListener;

    // Maximum age of a pending popup object
    private final static Long popupMaxAgeMs = 20000L;

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate()
    {
        // Any exception silently aborts the remaining steps, so later windows or the call state
        // listener may never be added. A map that cannot be set up leaves googleMap null, and the
        // popup then shows a static map.
        try
        {
            // Set before any other step because getIntSetting, getPendingPopupObject and the
            // notification code all read this static context.
            PopupService.context = getApplicationContext();

            billingHelper = new BillingHelper(this);
            // A failed setup skips the inventory query, so billingCallback is never called.
            billingHelper.startSetup(result -> { if (result.isSuccess()) billingHelper.queryInventory(billingCallback); });

            windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));

            LayoutInflater inflater = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));

            mapPopupView = inflater.inflate(R.layout.popup_map, null);

            // Full width with wrapped height, pinned top-left and not focusable, so key input
            // keeps going to the app underneath; the message window reuses these same params.
            WindowManager.LayoutParams mapLayoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            mapLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            windowManager.addView(mapPopupView, mapLayoutParams);

            try { setupMap(); }
            catch (Exception e) { googleMap = null; }

            // getPendingPopupObject removes the stored object as it reads it, so a pending popup
            // is shown at most once; it is shown with no location.
            PopupObject pendingPopupObject = getPendingPopupObject();
            if (pendingPopupObject != null)
                showPopup(pendingPopupObject, null);

            //create the gps popup view once for all
            messageView = inflater.inflate(R.layout.popup_message, null);
            // Shares mapLayoutParams, so the message panel occupies the same top-left area as the
            // map popup.
            windowManager.addView(messageView, mapLayoutParams);

            //create the bubble switch popup view
            iconView = inflater.inflate(R.layout.popup, null);
            // The touch listener is attached before the window is added.
            setIconTouchListener();
            iconLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            // With bottom-right gravity, x and y are offsets from the right and bottom edges; when
            // nothing is saved, getIntSetting supplies 50 and 215.
            iconLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            iconLayoutParams.x = getIntSetting(WINDOW_POSITION_X);
            iconLayoutParams.y = getIntSetting(WINDOW_POSITION_Y);
            windowManager.addView(iconView, iconLayoutParams);

            // After one day without the popup being confirmed as valid, or immediately if it was flagged as not valid
            if (!getBooleanPreference(context, HAS_POPUP_IHM_VALID) && (hasElapsedSinceFirstOpening(context, 1000 * 60 * 60 * 24) || getBooleanPreference(context, HAS_POPUP_IHM_SET_HAS_NOT_VALID)))
            {
                // The threshold 1000*60*60*24 is 86,400,000 ms, one day; the notification opens
                // BackupSendLocation as a one-off way to share the location without the overlay.
                NotifInfo notifInfo = new NotifInfo(BACKUP_MODE, context.getString(R.string.doNotSeeKeeweeIcon), context.getString(R.string.clickHereToShareYourLocationJustThisOnce));
                Intent intent = new Intent(context, BackupSendLocation.class);
                notifInfo.setIntent(intent);
                showNotification(context, notifInfo);
            }

            // The Handler binds to the looper of the thread running onCreate, the main thread, and
            // runs PopupIconUpdater after 1000 ms.
            new Handler().postDelayed(new PopupIconUpdater(this), 1000L);

            // Registered last: if an earlier step throws, no listener exists, and the null check
            // in onDestroy then skips unregistering.
            callStateListener = new ServiceStateListener(this);
            ((TelephonyManager) context.getSystemService(TELEPHONY_SERVICE))
                    .listen(callStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        }
        catch (Exception e) { ; }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            mapView.a();
        }
        catch (Exception e) { ; }

        // Asks the system to recreate the service after it is killed, and onCreate then rebuilds
        // every window.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        // Nulled after dispose so that a second onDestroy does not dispose it again.
        if (billingHelper != null)
        {
            billingHelper.dispose();
            billingHelper = null;
        }
        if (callStateListener != null)
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);

        // With delay true, a map popup that is on screen is left to AutoCloseTimer; otherwise
        // every overlay is removed at once.
        hidePopup(true);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        try
        {
            mapView.c();
        }
        catch (Exception e) { ; }
    }

    /**
     * Only stops the service; unregistering and view removal happen in onDestroy.
     */
    protected void shutDown()
    {
        stopSelf();
    }

    /**
     * Any exception propagates to onCreate, which then sets googleMap to null.
     */
    private void setupMap()
    {
        mapView = (MapView) mapPopupView.findViewById(R.id.map);
        mapView.a(null);

        // The map height comes from the HEIGHT_SCREEN preference rather than from the window
        // layout.
        mapView.getLayoutParams().height = Tools.getIntPreference(PopupService.context, Tools.EnumData.HEIGHT_SCREEN);

        googleMap = mapView.getMap();

        com.google.android.gms.maps.j.a(this);
        googleMap.b().a(false);
        googleMap.b().b(false);
        googleMap.b().c(false);

        googleMap.a(new MarkerClickListener(this));

        ImageView closePopup = (ImageView) mapPopupView.findViewById(R.id.closePopup);
        closePopup.setOnClickListener(new PopupDismissListener(this));
    }

    /**
     * A stored 0 counts as unset, so a saved position of exactly 0 becomes 50 for X or 215 for Y;
     * 0 is returned unchanged for any other key.
     */
    final int getIntSetting(EnumData enumData)
    {
        int intSetting = getIntPreference(context, enumData);
        if (intSetting == 0)
        {
            if (enumData == WINDOW_POSITION_X)
                intSetting = 50;

            if (enumData == WINDOW_POSITION_Y)
                intSetting = 215;
        }

        return intSetting;
    }

    private void setIconTouchListener() { iconView.setOnTouchListener(new PopupTouchListener(this)); }

    /**
     * Posting to the main looper lets callers on any thread, such as RetrieveMyLocation's
     * background thread, trigger view work; locationObject is null when a pending popup is
     * restored.
     */
    public static void showPopup(PopupObject popupObject, LocationObject locationObject) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new MapPopupRunnable(locationObject, popupObject));
    }

    public static void hideMessageElement()
    {
        // Exceptions are swallowed so this is harmless when messageView has not been inflated.
        try
        {
            ((RelativeLayout) messageView.findViewById(R.id.popup_message_element)).setVisibility(View.GONE);
        }
        catch (Exception e) { ; }
    }

    static void openLocationIntent(double popupLatitude, double popupLongitude, String popupLabel)
    {
        // With delay false, every overlay window is removed before the maps app opens.
        hidePopup(false);

        Intent intent = createMapsIntent(context, popupLatitude, popupLongitude, popupLabel);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static void hidePopup(boolean delay)
    {
        // Stays false when mapView is null or throws, so the call falls through to immediate
        // removal.
        boolean hadPopup = false;
        try
            {hadPopup = mapView.isShown();}
            catch (Exception e) { ; }
        try
        {
            ((ImageView) iconView.findViewById(R.id.icon)).setImageDrawable(context.getResources().getDrawable(R.drawable.empty)); //reset the icon
            hideMessageElement();
        }
        catch (Exception e) { ; }
        // The delayed path is taken only when the caller asks for a delay and the map was on
        // screen.
        if (delay && hadPopup) //the map popup is shown: close it after a delay
            new AutoCloseTimer(6000, 1000).start();
        else
            removeAllViews();
    }

    public static void removeAllViews()
    {
        // Windows are removed in the order icon, map, message; the first failure skips the
        // remaining steps. Nulling mapView makes a later hidePopup see no shown map.
        if (context != null) //the service may not have been created
            try
            {
                windowManager.removeView(iconView);
                windowManager.removeView(mapPopupView);
                windowManager.removeView(messageView);

                googleMap.a(false);
                mapView.b();
                mapView = null;
            }
            catch (Exception e) { ; }
    }

    final void startLocationRequest()
    {
        getIntPreference(context, NB_OF_TIMES_KEEWEE_HAS_BEEN_USED);

        try
        {
            LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

            boolean isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // When GPS is off, the hint panel is shown and TipCloseListener is given the panel so
            // a tap on its layout can close it.
            if (!isGps) //show the GPS message
            {
                RelativeLayout messageElement = (RelativeLayout) messageView.findViewById(R.id.popup_message_element);
                messageElement.setVisibility(View.VISIBLE);
                RelativeLayout messageLayout = (RelativeLayout) messageView.findViewById(R.id.messageLayout);
                messageLayout.setOnClickListener(new TipCloseListener(this, messageElement));
            }

            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // A 50 ms vibration when the device has a vibrator.
            if (v.hasVibrator())
                v.vibrate(50);

            // The thread pool executor lets this task run alongside other AsyncTasks; the null
            // array cast only satisfies the varargs signature.
            new RetrieveMyLocation(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
        }
        catch (Exception e) { ; }
    }

    final private PopupObject getPendingPopupObject()
    {
        PopupObject popupObject = (PopupObject)getObjectPreference(context, POPUPOBJECT_FOR_POPUPSERVICE);
        if (popupObject != null)
        {
            // Removed before validation, so a rejected popup is discarded too.
            removePreference(context, POPUPOBJECT_FOR_POPUPSERVICE);

            String eTelephone = formatPhoneNumber(context, getStringPreference(context, TEL_NUMBER_FOR_POPUPSERVICE));
            // The popup is kept only if the stored number is empty (it then formats to null) or
            // equals the popup's number, and the popup is younger than 20 s. For example, one
            // stamped exactly 20000 ms ago is dropped.
            if (!(eTelephone == null || eTelephone.isEmpty() || eTelephone.equals(popupObject.getTelNumber()))
                    || popupObject.getTime() <= System.currentTimeMillis() - popupMaxAgeMs)
                popupObject = null;
        }
        return popupObject;
    }
}
