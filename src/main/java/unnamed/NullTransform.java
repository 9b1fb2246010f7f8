/*
 * ShapeTransformer whose four setters ignore their arguments, so every position, bounds,
 * translation or scale request has no effect.
 */
package unnamed;

import android.graphics.RectF;

/**
 * A no-op object for managing local transformations.
 */
class NullTransform implements ShapeTransformer {
    @Override
    public void setPosition(Point2 offset) {
    }

    @Override
    public void setBounds(RectF localBounds) {
    }

    @Override
    public void setTranslation(float dx, float dy) {
    }

    @Override
    public void setScale(float scale) {
    }
}
