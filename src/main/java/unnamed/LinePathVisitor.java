/*
 * Adds each non-null point's cross segment, from (x2, y2) to (x1, y1), to the path, and always
 * returns false.
 */
package unnamed;

import android.graphics.Path;

class LinePathVisitor implements PathVisitor {

	@Override
	public boolean visit(Stroke stroke, int index, Path path, TrailPoint point) {
		if( point != null ) {
            path.moveTo(point.x2, point.y2);
			path.lineTo(point.x1, point.y1);
		}
		
		return false;
	}

}
