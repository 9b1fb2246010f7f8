/*
 * NONE, four edge positions and four corner positions of a rectangle.
 */
package unnamed;

public enum HandlePosition 
{
    NONE,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
