/*
 * Fires one background location send, then closes at once without showing any screen.
 */
package fr.rennelio;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Mode de secours : envoie la position une seule fois, puis se ferme.
 */
public class BackupSendLocation extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the application context, which outlives this activity once finish() runs.
		new RetrieveMyLocation(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
		finish();
	}
}
