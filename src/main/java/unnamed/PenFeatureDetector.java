package unnamed;

import android.content.Context;
import android.content.pm.FeatureInfo;

/**
 * Pen support feature detection support
 */
class PenFeatureDetector {
	/**
	 * System feature name of pen touchscreen support.
	 */
	final static String PEN_FEATURE = "android.hardware.touchscreen.pen";

	/**
	 * Detect if the current device has pen feature
	 * 
	 * @param context
	 *            the context to work with
	 * @return true if the current device has pen feature.
	 */
	static boolean hasPenFeature(Context context) {
		boolean supported = false;
		LogManager.getLogger().info("Acme", "Testing Pen hardware feature...");
		FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
		// Stops at the first match. Calling equals on the constant keeps entries with a null name
		// from throwing.
		for (FeatureInfo info : features) {
			if (PEN_FEATURE.equals(info.name)) {
				LogManager.getLogger().info("Acme", "Pen hardware feature OK");
				supported = true;
				break;
			}
		}
		return supported;
	}
}
