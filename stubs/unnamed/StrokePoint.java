// Plain stand-in for the recorded input point of the Samsung S Pen SDK (SDraw), which no package
// registry serves; only the members the SDK copies in unnamed use.
package unnamed;

public class StrokePoint {
    public float x, y;

    public StrokePoint(float x, float y, float pressure, long time, float distance) {
        this.x = x;
        this.y = y;
    }
}
