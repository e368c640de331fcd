/*
 * Saves contact names through Tools.saveContactNames off the main thread; Tutorial.onDestroy
 * starts it on the thread pool executor, and doInBackground hands over to runCleanup, which
 * returns true once saving returns.
 */
package fr.rennelio;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Tache de nettoyage asynch.
 */
class CleanupTask extends AsyncTask<Void, Void, Boolean> {
	final Tutorial tutorial;
	Context context;

	public CleanupTask(Tutorial tutorial, Context applicationContext) {
		this.tutorial = tutorial;
		this.context = applicationContext;
	}

	protected Boolean runCleanup(Void... params) {

		//Save contacts
		Tools.saveContactNames(context);

		return true;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return runCleanup(params);
	}

}
