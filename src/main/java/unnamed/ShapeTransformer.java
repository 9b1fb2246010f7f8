/*
 * Implementers receive placement through four independent setters; the interface itself imposes no
 * call order among them.
 */
package unnamed;

import android.graphics.RectF;

/**
 * Setters that place a shape by scale, translation, bounds or position.
 */
interface ShapeTransformer {
	public abstract void setScale(float scale);
	public abstract void setTranslation(float x, float y);
	public abstract void setBounds(RectF bounds);
	public abstract void setPosition(Point2 pt);
}
