// Plain stand-in for the canvas view listener of the Samsung S Pen SDK 2.x, which no package
// registry serves; only the members the SDK copies in unnamed use.
package unnamed;

public interface SpenViewListener {
    void onUpdate();
    void onModeChanged(int mode);
}
