/*
 * Sets up crash reporting. register fills the AppInfo fields, checks for stored .stacktrace files
 * and starts a CrashHandlerInstaller thread. That thread calls sendStackTraces and then installs
 * CrashHandler. sendStackTraces turns each stored file into a send intent with a subject and a
 * text body, then deletes the listed files. One directory listing is cached in a static field and
 * shared by every call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class CrashReportManager {
	public static String logTag = "Acmesoft";
	/**
	 * Filled by the first listStackTraces call and reused after that, so register and the sending
	 * thread work on the same set of names.
	 */
	private static String[] cachedFiles = null;
	final static String lineSeparator = System.getProperty("line.separator");
	
	/**
	 * Logs the application info, sends previously stored stack traces and registers a {@link CrashHandler}.
	 * @param context
	 * 		The application context.
	 * @return
	 *      True if stack traces are found.
	 */
	public static boolean register(Context context) {
		boolean unreportedStackTraces=false;
		LogManager.getLogger().info(logTag, "Registering default exceptions handler");
		PackageManager pm = context.getPackageManager();

		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			
			// These fields name and place the crash files and fill the report text. If the package
			// lookup fails, they are not set here.
			AppInfo.APP_VERSION = pi.versionName;
			AppInfo.APP_PACKAGE = pi.packageName;
			AppInfo.FILES_PATH = context.getFilesDir().getAbsolutePath();
			AppInfo.PHONE_MODEL = Build.MODEL;
			AppInfo.ANDROID_VERSION = Build.VERSION.RELEASE;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		LogManager.getLogger().debug(logTag, "APP_VERSION: " + AppInfo.APP_VERSION);
		LogManager.getLogger().debug(logTag, "APP_PACKAGE: " + AppInfo.APP_PACKAGE);
		LogManager.getLogger().debug(logTag, "FILES_PATH: " + AppInfo.FILES_PATH);
		LogManager.getLogger().debug(logTag, "URL: " + AppInfo.URL);
		
		
		// The check runs on the caller's thread before the installer thread starts, so the result
		// reflects traces left by earlier runs.
		String[] stackTraceFiles = listStackTraces();
		if (stackTraceFiles.length > 0) {
			unreportedStackTraces = true;
		}
		
		// Send stored stack traces and install the exception handler in a background thread
		new CrashHandlerInstaller(context).start();
		
		return unreportedStackTraces;
	}
	
	private static String[] listStackTraces(){
		String[] result;
		if (cachedFiles != null){
			result = cachedFiles;
		}
		else {
			File dir = new File(AppInfo.FILES_PATH + "/");
			dir.mkdir(); // Try to create the files folder if it doesn't exist
			// StackTraceFilter keeps only names ending in .stacktrace. The names are relative to
			// the folder, so callers prefix FILES_PATH.
			result = dir.list(new StackTraceFilter());
			cachedFiles = result;
		}
		return result;
	}
	
	/**
	 * Looks for stored stack traces, sends them and deletes the files.
	 * @param context
	 * 		The application context.
	 */
	public static void sendStackTraces(Context context) {
		try {
			LogManager.getLogger().debug(logTag, "Looking for exceptions in: " + AppInfo.FILES_PATH);
			// Reuses the list cached by register, so these are the same files it counted.
			String[] list = listStackTraces();

			if (list != null && list.length > 0) {
				LogManager.getLogger().debug(logTag, "Found " + list.length + " stacktrace(s)");

				for (int i = 0; i < list.length; i++) {
					String filePath = AppInfo.FILES_PATH + "/" + list[i];
					// CrashHandler names files as version-id, so 1.2-345.stacktrace gives 1.2
					// here.
					String version = list[i].split("-")[0];
					LogManager.getLogger().debug(logTag, "Stacktrace in file '" + filePath + "' belongs to version " + version);
					StringBuilder result = new StringBuilder();
					BufferedReader reader = new BufferedReader(new FileReader(filePath));
					String os_version = null;
					String model = null;
					String line = null;
					int lineNumber = 0;
					
					while ((line = reader.readLine()) != null) {
						// The first two lines are the OS version and the phone model. Every later
						// line belongs to the trace and gets its line separator back.
						switch(lineNumber) {
						case 0:		// version of the OS
							os_version = line;
							break;

						case 1:		// model of the phone
							model = line;
							break;

						default:
							result.append(line).append(System.getProperty("line.separator"));
							break;
						}
						lineNumber ++;
					}
					reader.close();
					String stacktrace = result.toString();

					LogManager.getLogger().debug(logTag, "Transmitting stack trace: " + stacktrace);
					
					StringBuilder postParameters = new StringBuilder();
					// The body starts with package#version#model#android-version in parentheses
					// and a blank line, followed by the trace text.
					postParameters.append("Exception received  ("+ AppInfo.APP_PACKAGE + "#" + AppInfo.APP_VERSION + "#" + AppInfo.PHONE_MODEL + "#" + AppInfo.ANDROID_VERSION
							+ ")" + lineSeparator + lineSeparator);
					postParameters.append(stacktrace);

					String messageBody = postParameters.toString();
					
					// One send intent per file. FLAG_ACTIVITY_NEW_TASK is needed because
					// startActivity is called from a Context that may not be an Activity.
					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

					    emailIntent.setType("plain/text");
					    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@acmesoft.example" });
					    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Exception received (" + AppInfo.APP_PACKAGE + "#" + version
								+ ")");
					    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBody);
					    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(emailIntent);
				}
			}
		}
		catch (Exception e) {
			// Any failure stops the remaining sends, but the finally block still runs the
			// deletion.
			LogManager.getLogger().warn(logTag, e.getMessage(), e);
		}
		finally {
			try {
				// Deletes every listed file whether or not it was sent. A file that is deleted is
				// not found on the next start.
				String[] list = listStackTraces();
				for (int i = 0; i < list.length; i++){
					String filePath = AppInfo.FILES_PATH + "/" + list[i];
					boolean deleted = (new File(filePath)).delete(); 
					LogManager.getLogger().debug(logTag, "Stack trace file: " + filePath + ", deleted = " + String.valueOf(deleted));
				}
			}
			catch (Exception e) {
				LogManager.getLogger().warn(logTag, e.getMessage(), e);
			}
		}
	}
}
