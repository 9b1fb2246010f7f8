/*
 * No-argument callback interface. Implementations react once layout is done.
 */
package unnamed;

/**
 * Told when PreviewFrameLayout has laid out its children.
 */
public interface LayoutListener {
    void notifyLayout();
}
