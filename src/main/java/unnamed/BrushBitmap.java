/*
 * Brush paint that marks itself as bitmap-backed and starts with a one-pixel ARGB_8888 bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

class BrushBitmap extends BasePaint {
	public BrushBitmap() {
		super();
		
		hasBitmap = true;
		bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	}
}
