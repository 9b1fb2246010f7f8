package unnamed;

/**
 * Command holding a shape and the layer it belongs to
 */
class ToolCommand implements XmlWritable {

	/**
	 * Pairs a shape with the layer it belongs to.
	 */
	protected TransformableShape shape;
	protected Layer layer;

	/**
	 * Constructor
	 *
	 * @param theShape      The shape
	 * @param theLayer      The layer
	 */
	public ToolCommand(TransformableShape theShape, Layer theLayer) {

		this.shape = theShape;
		this.layer = theLayer;
	}

	@Override
	public StringBuilder toXml() {
		return null;
	}
}
