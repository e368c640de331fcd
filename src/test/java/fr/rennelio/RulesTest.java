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
        assertEquals("+33612345678", Tools.formatPhoneNumber(app(), "0612345678"));
        assertEquals("+33612345678", Tools.getStringPreferenceByKey(app(), "telFormatedSaved0612345678"));

        assertNull(Tools.formatPhoneNumber(app(), "123"));
        assertTrue(Tools.getStringSetPreference(app(), EnumData.TEL_NUMBERS_IMPOSSIBLE_TO_FORMAT).contains("123"));
    }

    @Test
    public void locationIsFreshForThreeMinutes()
    {
        long now = System.currentTimeMillis();
        assertTrue(new LocationObject(now - 170000, 0, 0, 0).isFreshLocation());
        assertFalse(new LocationObject(now - 190000, 0, 0, 0).isFreshLocation());
    }
}
