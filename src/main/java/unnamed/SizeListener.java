/*
 * Callback that receives a new width and height plus a difference value.
 */
package unnamed;

public interface SizeListener {
    public void onSizeChanged(int width, int height, int difference);
}
