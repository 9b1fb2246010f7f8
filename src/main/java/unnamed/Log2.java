package unnamed;

/**
 * Logging is disabled; all calls are no-ops.
 */
public class Log2 {
	private static long lastLogTime = 0;
	
	/**
	 * The message is discarded, but string building at call sites still runs.
	 */
	public static void log(String msg)
	{
	}
	
	public static void logWithTag(String tag, String msg)
	{
	}
}
