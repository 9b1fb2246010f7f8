/*
 * Saves each uncaught exception's stack trace to a file, then hands the exception on to the
 * handler it wraps. The file goes under AppInfo.FILES_PATH with a .stacktrace suffix. It holds the
 * Android version, then the phone model, then the trace, and CrashReportManager.sendStackTraces
 * reads these back by their line position.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Random;

public class CrashHandler implements UncaughtExceptionHandler {
	
	/**
	 * The handler that was the default before this one was installed. It gets every exception
	 * after the file is written.
	 */
	private UncaughtExceptionHandler defaultHandler;
	
	public CrashHandler(UncaughtExceptionHandler uncaughtExceptionHandler) {
		this.defaultHandler = uncaughtExceptionHandler;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        
        exception.printStackTrace(printWriter);
        String stacktrace = result.toString();
        

        // Write stack trace to file
        try {
        	Random rand = new Random();
        	// app version plus random number identifies a crash dump
        	int crashReportId = rand.nextInt(99999);
        	// nextInt(99999) gives 0 to 99998. For example, version 1.2 with id 345 gives the file
        	// 1.2-345.stacktrace.
        	String fname = AppInfo.APP_VERSION + "-" + Integer.toString(crashReportId);
        	
        	LogManager.getLogger().debug("UNHANDLED_EXCEPTION", "Writing unhandled exception to: " + AppInfo.FILES_PATH + "/" + fname + ".stacktrace");
        	BufferedWriter bos = new BufferedWriter(new FileWriter(AppInfo.FILES_PATH + "/" + fname + ".stacktrace"));
        	// The order must stay as it is, because the reader treats the first line as the OS
        	// version and the second line as the model.
        	bos.write(AppInfo.ANDROID_VERSION + "\n");
        	bos.write(AppInfo.PHONE_MODEL + "\n");
        	bos.write(stacktrace);
        	bos.flush();
        	bos.close();
        } catch (Exception ebos) {
        	// A failed write is only printed, so the log line and the chaining below still run.
        	ebos.printStackTrace();
        }
        
        LogManager.getLogger().debug("UNHANDLED_EXCEPTION", stacktrace);
        
        // Forwarding last keeps the platform's normal crash handling after the trace has been
        // saved.
        defaultHandler.uncaughtException(thread, exception); 
	}

}
