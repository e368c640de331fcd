/*
 * Launch screen built on Tutorial: records the first launch time once, and turns the back key into
 * a yes/no exit question.
 */
package fr.rennelio;

import android.app.AlertDialog;
import android.os.Bundle;

import fr.rennelio.Tools.EnumData;

/**
 * L'écran de lancement : le tutoriel.
 */
public class MainActivity extends Tutorial {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PopupService reads it with Long.parseLong.
		if (Tools.getStringPreference(appContext, EnumData.FIRST_OPENING_TIME).isEmpty()) {
			// Written only while empty, so later launches keep the very first time, stored as a
			// decimal string of epoch milliseconds.
			Tools.savePreference(appContext, EnumData.FIRST_OPENING_TIME, Long.toString(System.currentTimeMillis()));
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not leave directly; only the yes button's listener gets the activity.
		new AlertDialog.Builder(this)
			.setMessage(getString(R.string.exitQuestion))
			.setPositiveButton(getString(R.string.yes), new ExitDialogListener(this))
			.setNegativeButton(getString(R.string.no), new NoOpDialogListener())
			.show();
	}
}
