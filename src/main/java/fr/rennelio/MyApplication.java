/*
 * Runs once per process, before any activity: sets CrashHandler as the default handler for
 * uncaught exceptions on every thread, and initialises the shared ImageLoader, which must happen
 * before its first use.
 */
package fr.rennelio;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * L'application : gestion des FC et chargeur d'images de la carte statique.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
