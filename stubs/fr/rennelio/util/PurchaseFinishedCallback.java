// Stand-in for Google Play billing: a callback of BillingHelper.
package fr.rennelio.util;

public interface PurchaseFinishedCallback
{
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
