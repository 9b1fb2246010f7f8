/*
 * Abstract shape that forwards lifecycle calls, overlap tests and transforms to three delegates,
 * while keeping its own bounds and dirty flag. setDelegates must be called before any forwarding
 * method, because the delegate fields start null. containsPoint is not forwarded here, so
 * subclasses must supply it along with describe and render.
 */
package unnamed;

import android.graphics.RectF;

public abstract class TransformableShape implements Lifecycle, BoundsTester, DrawableLayer, ShapeTransformer {

    protected RectF bounds;
    protected boolean dirty;
    public int index;

    public TransformableShape()
    {
        // getBounds2 returns this same instance, so changes made by callers show up here.
        bounds = new RectF();
        setDirty(false);
    }

    // Lifecycle, bounds testing and transforms are delegated to these objects
    private Lifecycle flag;
    private BoundsTester boundsTester;
    private ShapeTransformer transformer;

    @Override
    public void onTick() {
        flag.onTick();
    }

    @Override
    public boolean isFinished() {
        return flag.isFinished();
    }

    @Override
    public void reset() {
        flag.reset();
    }

    /**
     * Every transform setter updates the delegate first, then calls getBounds so the bounds follow
     * the new state.
     */
    @Override
    public void setPosition(Point2 position) {
        transformer.setPosition(position);
        getBounds();
    }

    @Override
    public void setBounds(RectF bounds) {
        transformer.setBounds(bounds);
        getBounds();
    }

    @Override
    public void setScale(float scale) {
        transformer.setScale(scale);
        getBounds();
    }

    @Override
    public void setTranslation(float x, float y) {
        transformer.setTranslation(x, y);
        getBounds();
    }

    @Override
    public boolean intersectsRect(RectF rect) {
        return boundsTester.intersectsRect(rect);
    }

    public abstract StringBuilder describe();
    public abstract void render();

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }
    public boolean isDirty()
    {
        return dirty;
    }
    public RectF getBounds2()
    {
        return bounds;
    }

    /**
     * Replaces all three delegates at once. The parameter named bounds sets boundsTester and does
     * not touch the bounds field.
     */
    public void setDelegates(BoundsTester bounds, ShapeTransformer transformer, Lifecycle flag)
    {
        this.boundsTester = bounds;
        this.transformer = transformer;
        this.flag = flag;
    }
}
