// Stand-in for Google Play billing, which is not rebuilt here: the user is always unpaid.
package fr.rennelio.util;

import android.app.Activity;
import android.content.Context;

/**
 * Setup succeeds, the inventory holds no purchase and a purchase ends unpaid.
 */
public class BillingHelper
{
    public BillingHelper(Context context) { }

    public void startSetup(SetupFinishedCallback callback)
    {
        // Calls back before startSetup returns; Play billing answers only once its service
        // connects.
        callback.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful"));
    }

    public void queryInventory(BillingCallback callback)
    {
        callback.onInventoryQueried(new BillingResult(BillingResult.OK, "Inventory read"), new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, PurchaseFinishedCallback callback)
    {
        callback.onPurchaseFinished(new BillingResult(BillingResult.UNAVAILABLE, "Billing is not available"), null);
    }

    public void dispose() { }
}
