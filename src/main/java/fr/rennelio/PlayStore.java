/*
 * Premium purchase screen. Billing setup starts in onCreate and reports to PlayStoreSetupListener
 * along with the explanation text. The button's listener gets this activity, and startPurchase
 * launches the flow for the product "premium". The helper is disposed and cleared in onDestroy.
 */
package fr.rennelio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import fr.rennelio.util.BillingHelper;

/**
 * L'achat de la version premium.
 */
public class PlayStore extends Activity {

	Context appContext;
	BillingHelper billingHelper;
	PremiumInventoryListener billingListener = new PremiumInventoryListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		setContentView(R.layout.playstore);
		findViewById(R.id.playstoreButton).setOnClickListener(new PlayStoreClickListener(this));
		billingHelper = new BillingHelper(this);
		billingHelper.startSetup(new PlayStoreSetupListener(this, (TextView) findViewById(R.id.playStoreExplanation)));
	}

	final void startPurchase() {
		billingHelper.launchPurchaseFlow(this, "premium", new PurchaseListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after dispose, so a later call finds null rather than a disposed helper.
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}
}
