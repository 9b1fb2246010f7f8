/*
 * Hit tests for one TransformableShape that answer false whenever the shape is not dirty.
 */
package unnamed;

import android.graphics.RectF;

class SpriteBoundsChecker implements BoundsTester {
    protected TransformableShape sprite;

    public SpriteBoundsChecker(TransformableShape sprite) {
        this.sprite = sprite;
    }

    @Override
    public boolean intersectsRect(RectF rectF1) {
        RectF rectF = sprite.getBounds2();
        // Overlap is inclusive, so rectangles that share only an edge count as intersecting. This
        // test reads getBounds2 and the dirty field, while containsPoint reads getBounds and
        // isDirty().
        return sprite.dirty
                && !(rectF1.left > rectF.right)
                && !(rectF1.right < rectF.left)
                && !(rectF1.top > rectF.bottom)
                && !(rectF1.bottom < rectF.top);
    }

    @Override
    public boolean containsPoint(Point2 point) {
        RectF rectF = sprite.getBounds();
        return (sprite.isDirty() && rectF.contains(point.x, point.y));
    }

}
