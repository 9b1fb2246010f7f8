/*
 * Contract for drawables bound to a stroke that supply their bounds and path, recomputed on
 * request.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

interface Renderable {
	void attach(Stroke stroke);
	void draw(Canvas canvas);
	RectF getBounds(boolean recalculate);
	
	Path getPath(boolean recalculate);
}
