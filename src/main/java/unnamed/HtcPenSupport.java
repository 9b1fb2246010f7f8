/*
 * Reports pen support by trying to load eight pen and painting-engine classes by name; the context
 * argument is not used.
 */
package unnamed;

import android.content.Context;

public class HtcPenSupport {
	public static boolean isHtcPenSupported(Context context) {
		return checkHtcPenClasses();
	}

	private static boolean checkHtcPenClasses() {
		boolean supported = true;
		try {
			LogManager.getLogger().info("Acme",
					"Testing HTC pen compatibility...");
			// A class that is absent, fails static initialization or fails to link clears the
			// flag; loading stops at the first failure, so the OK message is logged only when all
			// eight classes load.
			Class.forName("com.htc.pen.PenEvent");
			Class.forName("com.htc.painting.engine.AbsSerializeDAO");
			Class.forName("com.htc.painting.engine.HtcPaintingView");
			Class.forName("com.htc.painting.engine.StrokeProperties");
			Class.forName("com.htc.painting.engine.ViewPort");
			Class.forName("com.htc.painting.tool.pen.Pen");
			Class.forName("com.htc.painting.tool.pen.PenProps");
			Class.forName("com.htc.painting.tool.pen.PenUtils");
			LogManager.getLogger().info("Acme", "HTC pen compatibility OK");
		} catch (ClassNotFoundException e) {
			supported = false;
		} catch (ExceptionInInitializerError initializerError) {
			supported = false;
		} catch (LinkageError linkageError) {
			supported = false;
		}
		return supported;
	}
}
