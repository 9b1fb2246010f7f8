/*
 * Holds a boolean mask and a visited flag array over a width by height image, both starting at
 * zero size.
 */
package unnamed;

public class BooleanImage implements ImageBase{

	private static boolean useNative = false;
	protected boolean[] mask, visited;
	protected int width = 0, height = 0;

	static {
		// The native library loads only while useNative is true, and it starts false.
		if(useNative) {
			System.loadLibrary("BwImageOps");
		}
	}
	
}
