// Stand-in for Google Play billing: a callback of BillingHelper.
package fr.rennelio.util;

public interface BillingCallback
{
    void onInventoryQueried(BillingResult result, Inventory inventory);
}
