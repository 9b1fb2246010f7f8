package unnamed;

/**
 * Holds a reference to a model
 */
class Holder {

	private final Model target;

	/**
	 * Constructor
	 *
	 * @param model  model to hold
	 */
	Holder(Model model) {
		this.target = model;
	}

	@Override
	public String toString() {
		// Reports only the class name, never the held model.
		return Holder.class.getSimpleName();
	}
}
