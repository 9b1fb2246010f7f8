package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads drawables and bitmaps from class-path resources
 */
class ResourceLoader {

	protected Context context;

	/**
	 * The no-argument constructor keeps these defaults: density 1.0 and 160 dpi.
	 */
	private float density = 1.0f;
	private int densityDpi = DisplayMetrics.DENSITY_DEFAULT;

	/**
	 * Constructor
	 *
     * @param context    Application context
     */
	public ResourceLoader(Context context) {

		this.context = context;
		DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();

		// Cache density values
		this.density = metrics.density;
		this.densityDpi = metrics.densityDpi;
	}

	/**
	 * Default constructor
	 */
	public ResourceLoader() { }

	/**
	 * Loads the specified drawable as either a BitmapDrawable
	 * or NinePatchDrawable depending on whether the source
	 * image is a nine-patch image
	 *
     * @param resName    Class-path name of the resource
     * @return           Appropriate drawable for the resource
	 */
	protected Drawable loadDrawable(String resName) {

		// Returns null if the resource is missing, if decoding yields no bitmap, or on
		// IOException.
		URL resURL = this.getClass().getResource(resName);
		Drawable resDrawable = null;

		Rect padding = new Rect();

		if (resURL != null) {

			// Create a bitmap from the image URL
			try {

				InputStream stream = resURL.openStream();
				BitmapFactory.Options options = new BitmapFactory.Options();

				// Scale the bitmap according
				// to the size of the DPI device
				options.inDensity = (int)(320.0f / this.densityDpi * DisplayMetrics.DENSITY_DEFAULT);

				// Decode the bitmap image from the stream
				Bitmap image = BitmapFactory.decodeStream(stream, padding, options);

				stream.close();

				if (image != null) {

					byte[] chunk = image.getNinePatchChunk();

					// Load the bitmap as a nine-patch image
					// if it contains a valid nine-patch chunk
					if (NinePatch.isNinePatchChunk(chunk)) {
						// padding is filled in by decodeStream from the nine-patch data.
						resDrawable = new NinePatchDrawable(image, chunk, padding, null);

					} else {

						// Load the bitmap as a regular drawable
						resDrawable = new BitmapDrawable(image);
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return resDrawable;
	}

	public Drawable loadNinePatch(String resName) {

		// Same as loadDrawable, but without the density setting, so the bitmap is decoded as
		// stored.
		URL resURL = this.getClass().getResource(resName);
		Drawable resDrawable = null;

		Rect padding = new Rect();

		if (resURL != null) {

			// Create a bitmap from the image URL
			try {

				InputStream stream = resURL.openStream();
				BitmapFactory.Options options = new BitmapFactory.Options();

				// Decode the bitmap image from the stream
				Bitmap image = BitmapFactory.decodeStream(stream, padding, options);

				stream.close();

				if (image != null) {

					byte[] chunk = image.getNinePatchChunk();

					// Load the bitmap as a nine-patch image
					// if it contains a valid nine-patch chunk
					if (NinePatch.isNinePatchChunk(chunk)) {
						resDrawable = new NinePatchDrawable(image, chunk, padding, null);

					} else {

						// Load the bitmap as a regular drawable
						resDrawable = new BitmapDrawable(image);
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return resDrawable;
	}

	public Bitmap loadBitmap(String resName) {

		// Returns null if the resource is missing, if decoding fails, or on IOException.
		URL resURL = this.getClass().getResource(resName);
		Bitmap resBitmap = null;

		if (resURL != null) {

			// Create a bitmap from the image URL
			try {

				InputStream stream = resURL.openStream();

				// Decode the bitmap image from the stream
				Bitmap image = BitmapFactory.decodeStream(stream);

				stream.close();

				if (image != null) {
					resBitmap = image;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return resBitmap;
	}

	/**
	 * Creates a state-drawable with elements for regular, pressed,
	 * and selected states
	 *
     * @param resNormal     Resource name of normal image
     * @param resPressed    Resource name of pressed image
     * @param resSelected   Resource name of selected image
     * @return              Stateful drawable
	 */
	protected StateListDrawable createStateDrawable(String resNormal, String resPressed, String resSelected) {

		StateListDrawable drawableState = new StateListDrawable();

		if (resNormal != null) {
			// Normal applies only when the drawable is neither pressed nor selected. A null result
			// from loadDrawable is added as is.
			drawableState.addState(new int[] { -android.R.attr.state_pressed, -android.R.attr.state_selected }, this.loadDrawable(resNormal));
		}

		if (resPressed != null) {
			// Entries are matched in the order added, so when a drawable is both pressed and
			// selected it shows the pressed image.
			drawableState.addState(new int[] { android.R.attr.state_pressed }, this.loadDrawable(resPressed));
		}

		if (resSelected != null) {
			drawableState.addState(new int[] { android.R.attr.state_selected }, this.loadDrawable(resSelected));
		}

		return drawableState;
	}

	/**
	 * Returns the number of pixels represented by the
	 * given number of DP units
	 *
	 * @param units  number of DP units to convert
     */
	protected int dpToPx(float units) {
		// Truncates rather than rounds. For example, 3 dp at density 1.5 gives 4 px, not 5.
		return (int)(units * this.density);
	}
}
