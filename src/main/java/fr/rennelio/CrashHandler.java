/*
 * Uncaught-exception handler. It silently drops a NullPointerException thrown on a thread whose
 * name starts with GLThread when a stack frame's class name contains "maps". Every other crash is
 * logged and passed to the handler that was the default when this object was built.
 */
package fr.rennelio;

import android.util.Log;

/**
 * Gestion des FC de l'application
 */

class CrashHandler implements Thread.UncaughtExceptionHandler {

	final MyApplication application; 
	// The handler in place before this one: it reports the crash and ends the process
	final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	
	CrashHandler(MyApplication application){
		this.application = application;
	}
	
	// Appelé quand l'application crash
	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		
		// Crash de la MapView
		if ((e instanceof NullPointerException) && thread.getName().startsWith("GLThread")) {
			for (StackTraceElement element : e.getStackTrace())
			{
				if (element.getClassName().contains("maps"))
				{
					return;
				}
			}
			
		}
		
		Log.i("RENNELIO" + "uncaughtException","!!!!!!!!!!!!");
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, e);
	}

}
