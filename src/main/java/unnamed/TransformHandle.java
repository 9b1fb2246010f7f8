/*
 * Nine handle identifiers, in fixed ordinal order: an inner area, four edges and four corners.
 */
package unnamed;

/**
 * Identify the position of each handle
 *
 */
public enum TransformHandle {
    /**
     * INNER must stay first, because the handle loops start at index 1.
     */
    INNER,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    LEFT_TOP,
    RIGHT_TOP,
    LEFT_BOTTOM,
    RIGHT_BOTTOM
}
