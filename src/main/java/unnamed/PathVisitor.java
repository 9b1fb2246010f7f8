/*
 * Per-point callback that receives the stroke, the point index, the target path and the point, and
 * returns a boolean.
 */
package unnamed;

import android.graphics.Path;

interface PathVisitor {

	boolean visit(Stroke stroke, int index, Path path, TrailPoint point);

}
