/*
 * Image of short pixels with a width and height. Its clone copies the pixel array so the copy owns
 * its own pixels, and it logs how long cloning took.
 */
package unnamed;

public class ShortImage implements ImageBase{

	private static boolean useNative = true;
	
	protected short[] pixels;
	protected int width = 0, height = 0;

	static {
		if(useNative) {
			// Runs when the class is initialised. A missing library throws UnsatisfiedLinkError at
			// that point.
			System.loadLibrary("BwImageOps");
		}
	}
	
	@Override
	public Object clone(){
		LogManager.getLogger().debug("Acmesoft", "Starting to clone image.");
		long startTime = System.currentTimeMillis();
		Object obj=null;
		try{
			// Object.clone is shallow, so the pixels array is copied separately.
			obj = super.clone();
			// Without this copy, both images would share one pixels array, and edits to one would
			// show in the other.
			if(pixels != null) ((ShortImage)obj).pixels = pixels.clone();
		}catch( CloneNotSupportedException e ){ }
		long elapsedTime = System.currentTimeMillis() - startTime;
		LogManager.getLogger().debug("Acmesoft", "Cloning image took: " + elapsedTime + " ms.");
		// Null only if super.clone threw, which the Cloneable marker inherited through ImageBase
		// prevents.
		return obj;
	}
	
}
