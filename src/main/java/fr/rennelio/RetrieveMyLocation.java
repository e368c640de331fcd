/*
 * Finds the device location on a background thread and hands it either to an SMS sender or to the
 * map popup, depending on which constructor built the task. A last known fix under 3 minutes old
 * with accuracy under 20 m is delivered at once; otherwise a location client is created and asked
 * for fixes. Later fixes are accepted under the same 20 m bound, or unconditionally once the user
 * has hung up. In share mode each fix at least as accurate as the best so far is saved as a
 * fallback. A partial wake lock taken in the constructor is released only by deliverLocation.
 */
package fr.rennelio;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;

import com.google.android.gms.location.LocationRequest;

import static fr.rennelio.Tools.EnumData.HAS_USER_HANGUP_THE_PHONE;
import static fr.rennelio.Tools.EnumData.LOCATION_NOT_REALLY_GOOD_TO_SHARE_IF_CALL_HAS_STOPPED;
import static fr.rennelio.Tools.getBooleanPreference;
import static fr.rennelio.Tools.removePreference;
import static fr.rennelio.Tools.savePreference;
import static fr.rennelio.Tools.sendLocationSms;
import static fr.rennelio.Tools.toLocationObject;

public class RetrieveMyLocation extends AsyncTask implements com.google.android.gms.common.c,
        com.google.android.gms.common.d, com.google.android.gms.location.f
{
    private LocationRequest mLocationRequest;
    private com.google.android.gms.location.e mLocationClient = null;

    /**
     * Starts at Float.MAX_VALUE so the first non-null fix is always saved; the <= test lets an
     * equally accurate later fix replace it.
     */
    private float lBestAccuracy = Float.MAX_VALUE;
    private Context context;

    private  PopupObject popupObject;
    /**
     * Overwritten by each constructor.
     */
    private EnumFunctionCallerType callerType = EnumFunctionCallerType.SHARE_MY_LOCATION;
    private PowerManager.WakeLock wakeLock = null;

    public RetrieveMyLocation(Context context, PopupObject popupObject)
    {
        this.context = context;

        callerType = EnumFunctionCallerType.DISPLAY_LOCATION;
        this.popupObject = popupObject;

        PowerManager mgr = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
        // Acquired without a timeout; the only releases are in deliverLocation.
        wakeLock.acquire();
    }

    public RetrieveMyLocation(Context context)
    {
        this.context = context;

        callerType = EnumFunctionCallerType.SHARE_MY_LOCATION;

        PowerManager mgr = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
        wakeLock.acquire();
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        // With executeOnExecutor(..., (String[]) null), params is null; casting null to String[]
        // succeeds and findLastLocation ignores it.
        return findLastLocation((String[])params);
    }

    /**
     * Nothing is delivered once HAS_USER_HANGUP_THE_PHONE is set; every path releases the wake
     * lock.
     */
    private void deliverLocation(Location location)
    {
        if (!getBooleanPreference(this.context, HAS_USER_HANGUP_THE_PHONE))
        {
            if (this.callerType == EnumFunctionCallerType.SHARE_MY_LOCATION)
                removePreference(context, LOCATION_NOT_REALLY_GOOD_TO_SHARE_IF_CALL_HAS_STOPPED);

            LocationObject locationObject = toLocationObject(location);
            if (locationObject == null)
                wakeLock.release();
            else
            {
                if (this.callerType == EnumFunctionCallerType.SHARE_MY_LOCATION)
                    sendLocationSms(this.context, locationObject, false);
                else if (this.callerType == EnumFunctionCallerType.DISPLAY_LOCATION)
                    PopupService.showPopup(this.popupObject, locationObject);
                wakeLock.release();
            }
        }
        else
            wakeLock.release();
    }

    protected Boolean findLastLocation(String ... params)
    {
        LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();

        // An empty Criteria with enabledOnly false can name a disabled provider, so the network
        // and then GPS last fixes are tried in turn.
        String bestProvider = locationManager.getBestProvider(criteria, false);
        Location location = locationManager.getLastKnownLocation(bestProvider);

        if (location == null)
            location = locationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
        if (location == null)
            location = locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );

        // Zero defaults make a missing location fail the freshness test, because now minus 0 far
        // exceeds 180000 ms.
        long lTimestampMs = 0;
        float lLocationPrecisionM = 0;
        if (location != null)
        {
            lLocationPrecisionM = location.getAccuracy();
            lTimestampMs = location.getTime();
        }

        // Use the last known location if it is recent and accurate enough
        if (System.currentTimeMillis() - lTimestampMs < 180000 && lLocationPrecisionM < 20)
        {
            // For example, a fix 60 s old with 12 m accuracy passes (60000 < 180000, 12 < 20) and
            // is delivered; at 25 m it goes to the client path.
            this.deliverLocation(location);
        }
        else
        {
            // Saves the current fix as a fallback before asking for a better one.
            updateBestLocation(location);

            mLocationClient = new com.google.android.gms.location.e(this.context, this, this);
            // Connect the client.
            mLocationClient.b();
        }
        return true;
    }

    /**
     * Only share mode keeps a fallback; display mode saves nothing.
     */
    private void updateBestLocation(Location location)
    {
        if (this.callerType == EnumFunctionCallerType.SHARE_MY_LOCATION)
        {
            LocationObject lo = toLocationObject(location);
            if (lo != null && lo.getAccuracy() <= this.lBestAccuracy)
            {
                this.lBestAccuracy = lo.getAccuracy();
                savePreference(this.context, LOCATION_NOT_REALLY_GOOD_TO_SHARE_IF_CALL_HAS_STOPPED, lo);
            }
        }
    }

    @Override
    public void a() { ; }

    /**
     * Accepts a fix under 20 m, or any fix once the user has hung up; a worse fix before hang-up
     * only updates the fallback.
     */
    @Override
    public void a(Location location)
    {
        if (mLocationClient.d())
        {
            if (location.getAccuracy() < 20 || getBooleanPreference(this.context, HAS_USER_HANGUP_THE_PHONE))
            {
                mLocationClient.a(this);
                mLocationClient.c();

                this.deliverLocation(location);
            }
            else
            {
                updateBestLocation(location);
            }
        }
    }

    /**
     * Repeats the 3-minute and 20 m test on the client's location before building a request for
     * further fixes.
     */
    @Override
    public void a(Bundle dataBundle)
    {
        long lTimestampMs = 0;
        float lLocationPrecisionM = 0;

        Location location = mLocationClient.a();

        if (location != null)
        {
            lLocationPrecisionM = location.getAccuracy();
            lTimestampMs = location.getTime();
        }

        if (System.currentTimeMillis() - lTimestampMs < 180000 && lLocationPrecisionM < 20)
        {
            if (mLocationClient.d())
            {
                mLocationClient.c();
            }

            this.deliverLocation(location);
        }
        else
        {
            updateBestLocation(location);

            // Create the LocationRequest object
            mLocationRequest = LocationRequest.a();
            mLocationRequest.a(100); //high accuracy priority
            mLocationRequest.a(3000L);
            mLocationRequest.b(1000L);
            mLocationClient.a(mLocationRequest, this);
        }
    }

    @Override
    public void a(com.google.android.gms.common.a connectionResult) { ; }

    /**
     * Selects where deliverLocation sends the result: an SMS or the map popup.
     */
    enum EnumFunctionCallerType
    {
        SHARE_MY_LOCATION,
        DISPLAY_LOCATION
    }
}
