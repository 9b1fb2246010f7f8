/*
 * Applies position, bounds, translation and rotation requests to a wrapped shape by checking its
 * runtime type. Only ImageSprite and TextItem are handled, and any other shape ignores every call.
 * setPosition moves the point by a relative offset. setTranslation replaces it with an absolute
 * value. setBounds moves to the rectangle's top-left through setTranslation and also resizes
 * ImageSprite.
 */
package unnamed;

import android.graphics.RectF;

/**
 * A transform strategy for apply changes to shapes.
 */
class ShapeTransform implements ShapeTransformer {
    protected TransformableShape shape;

    public ShapeTransform(TransformableShape target) {
        shape = target;
    }

    @Override
    public void setPosition(Point2 offset) {
        // Relative move: the offset is added to the current point, e.g. (10, 5) plus (2, 3) gives
        // (12, 6).
        if (shape instanceof ImageSprite) {
            ((ImageSprite) shape).position.offset(offset.x, offset.y);
        } else if (shape instanceof TextItem) {
            ((TextItem) shape).offset.offset(offset.x, offset.y);
        }
    }

    @Override
    public void setBounds(RectF localBounds) {
        if (shape instanceof ImageSprite) {
            // Moves to the rectangle's top-left corner. Width and height are cut to int, e.g. 12.7
            // becomes 12. TextItem gets no size change.
            setTranslation(localBounds.left, localBounds.top);
            ((ImageSprite) shape).size.set((int) localBounds.width(), (int) localBounds.height());
        } else if (shape instanceof TextItem) {
            setTranslation(localBounds.left, localBounds.top);
        }
    }

    @Override
    public void setTranslation(float dx, float dy) {
        if (shape instanceof ImageSprite) {
            ImageSprite s = (ImageSprite) shape;
            // Subtracts the current point through a negated copy, then adds dx and dy, so the
            // result is absolute. For example, (10, 5) goes to (0, 0) and then to (3, 4) for dx =
            // 3, dy = 4. The copy is needed because offsetting by the live point would use values
            // that change during the call.
            Point2 offset = new Point2(s.position);
            offset.negate();
            s.position.offset(offset.x, offset.y);
            s.position.offset(dx, dy);
        } else if (shape instanceof TextItem) {
            TextItem t = (TextItem) shape;
            Point2 offset = new Point2(t.offset);
            offset.negate();
            t.offset.offset(offset.x, offset.y);
            t.offset.offset(dx, dy);
        }
    }

    @Override
    public void setScale(float degrees) {
        // The value is cut to int and passed to rotate. TextItem and other shapes ignore it.
        if (shape instanceof ImageSprite) {
            ((ImageSprite) shape).rotate((int) degrees);
        }
    }
}
