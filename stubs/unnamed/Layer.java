// Plain stand-in for the layer base class of the Samsung S Pen SDK (SDraw), which no package
// registry serves; only the members the SDK copies in unnamed call, with neutral results.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.LinkedList;
import java.util.Vector;

public class Layer {
    public LinkedList items = new LinkedList(), commands = new LinkedList(), objects = new LinkedList(),
            undoneCommands = new LinkedList(), undoStack = new LinkedList(), redoStack = new LinkedList();
    public Vector canvases;
    public Bitmap bitmap, fixedBitmap, background;
    public ViewportBase viewport;
    public DrawListener listener;
    public SpriteCacheWriter cacheQueue;

    public Layer(ViewportBase viewport) { this.viewport = viewport; }

    public boolean canUndo() { return !undoStack.isEmpty(); }
    public boolean canRedo() { return !redoStack.isEmpty(); }
    public void undo() { }
    public void redo() { }
    public void reset() { }
    public void destroy() { }
    public void flush() { }
    public void flushAll() { }
    public void beginFrame() { }
    public void setMatrix(Matrix matrix) { }
    public void resize(int[] layers, int[] widths, int[] heights) { }
    public void setCenter(int layer, Point2 center) { }
    public void setZoom(int layer, float zoom) { }
    public Point2 getCenter(int layer) { return new Point2(); }
    public float getZoom(int layer) { return 1f; }
    public void clearLayer(int layer) { }
    public void invalidateLayer(int layer, RectF rect) { }
    public void setLayer(int layer, LinkedList shapes) { }
    public void setLayer(int layer, LinkedList shapes, TransformableShape except) { }
    public void addToLayer(int layer, TransformableShape shape) { }
    public void addAll(int layer, LinkedList shapes) { }
    public void drawStroke(int layer, Stroke stroke, RectF rect) { }
    public Canvas getCanvas(int layer) { return new Canvas(); }
    public Canvas canvasAt(int layer) { return new Canvas(); }
    public Bitmap getBitmap(int layer) { return null; }
    public Bitmap bitmapAt(int layer) { return null; }
    public Point2 toLocal(Point2 p) { return p; }
    public Point2 toLayerPoint(Point2 p) { return p; }
    public RectF toLayerRect(RectF r) { return r; }
    public LinkedList getShapes() { return items; }
    public LinkedList getStrokes() { return new LinkedList(); }
    public LinkedList getHistory() { return undoStack; }
    public LinkedList getItems(Class type) {
        LinkedList found = new LinkedList();
        for (Object item : items) if (type.isInstance(item)) found.add(item);
        return found;
    }
    public LinkedList filter(Class type) { return getItems(type); }
    public LinkedList findAll(Class type) { return getItems(type); }
    public LinkedList findShapesIn(RectF rect) { return new LinkedList(); }
    public TransformableShape findShapeAt(Point2 p) { return null; }
    public TransformableShape findSpriteAt(Point2 p) { return null; }
    public Vector imageSprites() { return new Vector(); }
    public void addItem(TransformableShape shape, boolean record) { }
    public void removeItem(TransformableShape shape, boolean record) { }
    public void moveItem(TransformableShape shape, Point2 to, Point2 from, boolean record) { }
    public void resizeItem(TransformableShape shape, RectF to, RectF from, boolean record) { }
    public void rotateItem(TransformableShape shape, float angle, boolean record) { }
    public void discardStroke(Stroke stroke) { }
    public void releaseCanvases() { }
    protected void resetPoints() { }
}
