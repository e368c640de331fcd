/*
 * Shows the help layout and wires its button to HelpClickListener, which receives this activity;
 * appContext is filled in before the listener is created.
 */
package fr.rennelio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * La page d'aide, qui permet d'activer le mode de secours.
 */
public class Help extends Activity {

	Context appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		setContentView(R.layout.help);
		findViewById(R.id.helpButton).setOnClickListener(new HelpClickListener(this));
	}
}
