/*
 * Judges pen support from the device model: only when DeviceUtils reports a matching device does
 * it accept models starting with GT-N or equal to one of two exact names; the context is unused.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class SamsungPenSupport {
	public static boolean isSamsungPenSupported(Context context) {
		return checkSamsungPenModel();
	}

	private static boolean checkSamsungPenModel() {
		LogManager.getLogger().info("Acme", "Testing SAMSUNG pen compatibility...");
		boolean supported = false;
		if (DeviceUtils.isSamsungDevice()) {
			String model = android.os.Build.MODEL;
			if (model.startsWith("GT-N") || model.equals("SGH-I717")
					|| model.equals("SHV-E160")) {
				LogManager.getLogger().info("Acme", "SAMSUNG pen compatibility OK");
				supported = true;
			}
		}
		return supported;
	}
}
