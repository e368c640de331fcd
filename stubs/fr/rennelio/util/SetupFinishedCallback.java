// Stand-in for Google Play billing: a callback of BillingHelper.
package fr.rennelio.util;

public interface SetupFinishedCallback
{
    void onSetupFinished(BillingResult result);
}
