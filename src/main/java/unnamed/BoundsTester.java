/*
 * Hit-testing contract: whether a shape overlaps a rectangle or contains a point.
 */
package unnamed;

import android.graphics.RectF;

interface BoundsTester {

    boolean intersectsRect(RectF rect);
    boolean containsPoint(Point2 point);
}
