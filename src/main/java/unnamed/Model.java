package unnamed;

/**
 * A model that a Holder keeps a reference to.
 */
class Model {
}
