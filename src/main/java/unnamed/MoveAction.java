package unnamed;

/**
 * Move of an element from a start point to an end point
 */
public class MoveAction implements XmlWritable {

    /**
     * Initial spatial values
     */
    protected Point2 startPoint;
    /**
     * Final spatial values
     */
    protected Point2 endPoint;
    /**
     * Element to process
     */
    protected TransformableShape element;
    /**
     * Target layer in frame buffer
     */
    protected Layer workspace;

    public MoveAction(TransformableShape element, Layer workspace)
    {
        this.element = element;
        this.workspace = workspace;
    }

    /**
     * Stores the reference as passed, not a copy, so changing the caller's Point2 afterwards
     * changes this record too. The same holds for the end point.
     */
    public void setStartPoint(Point2 point)
    {
        this.startPoint = point;
    }

    public void setEndPoint(Point2 point)
    {
        this.endPoint = point;
    }

    @Override
    public StringBuilder toXml() {
        StringBuilder element = new StringBuilder();
        return element;
    }
}
