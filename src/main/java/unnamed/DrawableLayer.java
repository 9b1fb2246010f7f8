/*
 * Package-private contract for objects that paint themselves onto a Canvas within a given region.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A drawable layer. draw limits its work to dirtyRect, and getBounds reports the area it covers.
 */
interface DrawableLayer {

	public abstract void draw(Canvas canvas, RectF dirtyRect);
	public abstract RectF getBounds();
}
