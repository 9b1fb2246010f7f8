/*
 * Pen support needs API level ECLAIR or later and, past that check, the system pen touchscreen
 * feature.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class PenSupport {
	public static boolean isPenSupported(Context context) {
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR) {
			return false;
		} else {
			return PenFeatureDetector.hasPenFeature(context);
		}
	}
}
