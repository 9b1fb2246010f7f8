/*
 * Implements Logger on top of android.util.Log, forwarding error, info and warn calls with their
 * tag, message and throwable.
 */
package unnamed;

import android.util.Log;

public class AndroidLogger implements Logger{

	/**
	 * Both debug overloads are empty, so debug messages sent to this implementation produce no
	 * output.
	 */
	@Override
	public void debug(String tag, String message) {
	}

	@Override
	public void debug(String tag, String message, Throwable throwable) {
	}

	@Override
	public void error(String tag, String message) {
		Log.e(tag,  message);
	}

	@Override
	public void error(String tag, String message, Throwable throwable) {
		Log.e(tag, message, throwable);
	}

	@Override
	public void info(String tag, String message) {
		Log.i(tag, message);
	}

	@Override
	public void warn(String tag, String message) {
		Log.w(tag,  message);		
	}

	@Override
	public void warn(String tag, String message, Throwable throwable) {
		Log.w(tag, message, throwable);
	}

}
