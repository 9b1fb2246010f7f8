// Plain stand-in for the drawing-change listener of the Samsung S Pen SDK (SDraw), which no package
// registry serves; only the member the SDK copies in unnamed use.
package unnamed;

public interface DrawListener {
    void notifyChanged();
}
