package unnamed;

import android.graphics.RectF;

/**
 * Change of an element's bounds
 */
public class BoundsAction implements XmlWritable {

    /**
     * Initial spatial values
     */
    protected RectF startBounds;
    /**
     * Final spatial values
     */
    protected RectF endBounds;
    /**
     * Element to process
     */
    protected TransformableShape element;
    /**
     * Target layer in frame buffer
     */
    protected Layer workspace;

    public BoundsAction(TransformableShape element, Layer workspace)
    {
        this.element = element;
        this.workspace = workspace;
    }

    /**
     * Stores the reference as passed, not a copy, so changing the caller's RectF afterwards
     * changes this record too. The same holds for the end bounds.
     */
    public void setStartBounds(RectF bounds)
    {
        this.startBounds = bounds;
    }

    public void setEndBounds(RectF bounds)
    {
        this.endBounds = bounds;
    }

    @Override
    public StringBuilder toXml() {
        StringBuilder element = new StringBuilder();

        return element;
    }
}
