package unnamed;

/**
 * Rotation of an element
 */
public class RotateAction implements XmlWritable {

    /**
     * Rotation angle
     */
    protected float angle;
    /**
     * Element to process
     */
    protected TransformableShape element;
    /**
     * Target layer in frame buffer
     */
    protected Layer workspace;

    public RotateAction(TransformableShape element, Layer workspace)
    {
        this.element = element;
        this.workspace = workspace;
    }

    /**
     * Stores the angle exactly as given; no range or step size is enforced here.
     */
    public void setAngle(float angle)
    {
        this.angle = angle;
    }

    @Override
    public StringBuilder toXml() {
        StringBuilder element = new StringBuilder();

        return element;
    }
}
