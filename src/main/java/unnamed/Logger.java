/*
 * Logging interface taking a tag and message on every call. debug, error and warn also have an
 * overload with a Throwable; info has only the two-argument form.
 */
package unnamed;

/**
 * Abstraction to log debug/error/... messages.
 */
public interface Logger {
	public abstract void debug(String tag, String message);
	public abstract void debug(String tag, String message, Throwable throwable);
	public abstract void error(String tag, String message);
	public abstract void error(String tag, String message, Throwable throwable);
	public abstract void info(String tag, String message);
	public abstract void warn(String tag, String message);
	public abstract void warn(String tag, String message, Throwable throwable);
}
