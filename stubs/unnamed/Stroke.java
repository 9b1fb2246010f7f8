// Plain stand-in for the pen stroke shape of the Samsung S Pen SDK (SDraw), which no package
// registry serves; only the members the SDK copies in unnamed call, with neutral results. It keeps
// the settings it is configured with and draws nothing.
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.Vector;

public class Stroke extends TransformableShape {
    public float scale = 1f, pressureFactor = 1f;
    public boolean finished;
    public Vector strokePoints = new Vector();
    private BrushType brushType;
    private PressureMode pressureMode;
    private DeviceType deviceType;
    private final BasePaint paint = new BasePaint();
    private final Vector<TrailPoint> trailPoints = new Vector<TrailPoint>();
    private final Vector<TimedPoint> timedPoints = new Vector<TimedPoint>();

    public void configure(BrushType brushType, PressureMode pressureMode, DeviceType deviceType, float width, int color) {
        this.brushType = brushType;
        this.pressureMode = pressureMode;
        this.deviceType = deviceType;
        paint.setStrokeWidth(width);
        paint.setColor(color);
    }

    public BrushType getBrushType() { return brushType; }
    public PressureMode getPressureMode() { return pressureMode; }
    public DeviceType getDeviceType() { return deviceType; }
    public BasePaint getPaint() { return paint; }
    public BasePaint getBrush() { return paint; }
    public Vector<TrailPoint> getTrailPoints() { return trailPoints; }
    public Vector<TimedPoint> getTimedPoints() { return timedPoints; }
    public Vector getCurvePoints() { return trailPoints; }
    public Vector getInputPoints() { return timedPoints; }
    public Vector getPoints() { return strokePoints; }
    public Vector getStamps() { return new Vector(); }
    public float[] getPressureHints() { return new float[4]; }
    public float[] getSpeedHints() { return new float[4]; }
    public float getLastWidth() { return paint.getStrokeWidth(); }
    public boolean addPoint(float x, float y, float pressure, long time, boolean extra) { return false; }
    public RectF flushDirty(boolean all) { return new RectF(); }
    public RectF finish() { finished = true; return new RectF(); }
    public RectF getStrokeBounds() { return bounds; }
    public boolean isRecordingStatistics() { return false; }
    public boolean needsFullRedraw() { return false; }
    public boolean isDebugMode() { return false; }
    public boolean isCacheable() { return false; }
    public boolean isDrawing() { return !finished; }
    public boolean isErasing() { return brushType == BrushType.Eraser; }
    public void setFinishing(boolean finishing) { }
    public void setMetaState(int metaState) { }
    public void setSizes(float[] values) { }
    public void setPressureCurve(float[] values) { }
    public void setSizeValues(float[] values) { }
    public void setAlphaValues(float[] values) { }
    public void setCachedSpritePath(String path) { }
    public Object export() { return this; }

    @Override public StringBuilder describe() { return new StringBuilder(); }
    @Override public void render() { }
    @Override public void draw(Canvas canvas, RectF dirtyRect) { }
    @Override public RectF getBounds() { return bounds; }
    @Override public boolean containsPoint(Point2 point) { return false; }
}
