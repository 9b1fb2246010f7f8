/*
 * Runs on its own thread. It first sends the stack traces that earlier crashes stored, then
 * installs a CrashHandler around the current default handler. Because sending comes first, traces
 * from this run cannot be mixed into that send.
 */
package unnamed;

import android.content.Context;

import java.lang.Thread.UncaughtExceptionHandler;

final class CrashHandlerInstaller extends Thread {
    final Context context;
    CrashHandlerInstaller(Context context) {
    	super();
    	this.context = context;
    }
    
    public void run() {
			CrashReportManager.sendStackTraces(this.context);

    		// The current default becomes the handler that the new CrashHandler forwards to.
    		UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    		if (handler != null) {
        		LogManager.getLogger().debug(CrashReportManager.logTag, "current handler class=" + handler.getClass().getName());
    		}

    		// don't register again if already registered
    		if (!(handler instanceof CrashHandler)) {
    			// Register the custom exception handler
    			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(handler));
    		}
    }
}
