/*
 * Static strings that start null and hold whatever was last assigned; this class never sets them.
 */
package unnamed;

/**
 * Application and device details that CrashReportManager fills in and the crash reports use.
 */
public class AppInfo {
	public static String APP_VERSION;
	public static String APP_PACKAGE;
	public static String FILES_PATH;
	public static String PHONE_MODEL;
	public static String ANDROID_VERSION;
	public static String URL;
}
