/*
 * Checks rules that need no screen: turning local numbers into international form and caching the
 * results, the crash handler the application installs, and how long a LocationObject counts as
 * fresh.
 */
package fr.rennelio;

import static fr.rennelio.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.rennelio.Tools.EnumData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
    @Test
    public void numbersFallBackToOtherRegionsAndUnformattableOnesAreRemembered()
    {
        // A local mobile number is expected back in E.164 form, cached under telFormatedSaved
        // followed by the raw input.
        assertEquals("+33612345678", Tools.formatPhoneNumber(app(), "0612345678"));
        assertEquals("+33612345678", Tools.getStringPreferenceByKey(app(), "telFormatedSaved0612345678"));

        // A number that cannot be formatted gives null and is added to the set.
        assertNull(Tools.formatPhoneNumber(app(), "123"));
        assertTrue(Tools.getStringSetPreference(app(), EnumData.TEL_NUMBERS_IMPOSSIBLE_TO_FORMAT).contains("123"));
    }

    @Test
    public void crashesGoToTheDefaultHandlerExceptMapRendering()
    {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] reported = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> reported[0] = e);
        try
        {
            ((MyApplication) app()).onCreate();
            NullPointerException mapCrash = new NullPointerException();
            // A crash whose top frame lies in the maps package, on a thread named like a GL
            // renderer, is expected to be swallowed.
            mapCrash.setStackTrace(new StackTraceElement[] { new StackTraceElement("com.google.android.gms.maps.a", "b", null, 1) });
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("GLThread 7"), mapCrash);
            assertNull(reported[0]);

            IllegalStateException crash = new IllegalStateException();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, reported[0]);
        }
        finally
        {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void locationIsFreshForThreeMinutes()
    {
        long now = System.currentTimeMillis();
        // 170 s old is fresh and 190 s old is not, so the limit lies between the two.
        assertTrue(new LocationObject(now - 170000, 0, 0, 0).isFreshLocation());
        assertFalse(new LocationObject(now - 190000, 0, 0, 0).isFreshLocation());
    }
}
