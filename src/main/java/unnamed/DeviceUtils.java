/*
 * Static device checks read from android.os.Build.
 */
package unnamed;

import android.os.Build;

public class DeviceUtils {
	/**
	 * True when the device maker is Samsung, whatever the letter case.
	 */
	public static boolean isSamsungDevice() {
		// Calling equalsIgnoreCase on the literal keeps a null MANUFACTURER from throwing.
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
