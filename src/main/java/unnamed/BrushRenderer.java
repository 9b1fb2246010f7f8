/*
 * Draws a stroke by placing the brush bitmap at each stamp point, turned toward the direction of
 * travel and clipped to a circle of the stamp's radius. attach must run first: it caches the
 * stroke's brush, input points and stamps, which draw and invalidate then read. invalidate picks
 * the range of stamps to draw, builds the dirty rectangle from their bounds and grows the stroke's
 * bounds with it. draw stamps that range, or every stamp when the stroke asks for a full redraw;
 * in debug mode a full redraw also marks stamps in green and input points in magenta.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.Vector;

/**
 * Renders a stroke by stamping the brush bitmap at each of its points.
 */
class BrushRenderer implements Renderer {

    /**
     * drawStart (inclusive) to stampCount (exclusive) is the range of stamps the next draw paints
     * and the dirty rectangle covers.
     */
    private int drawStart, stampCount;
    /**
     * Heading in degrees, written by drawStampAt just before buildMatrix reads it.
     */
    private float rotation;
    private RectF dirty;
    private Bitmap brushBitmap;
    private BasePaint brush;
    private Vector stamps;
    private Vector pointMarkers;
    private Stroke stroke;

    @Override
    public void attach(Stroke stroke) {
        this.stroke = stroke;
        brush = stroke.getBrush();
        // This alpha is replaced for every stamp in drawStampAt before the bitmap is drawn.
        brush.setAlpha(160);
        pointMarkers = stroke.getPoints();
        stamps = stroke.getStamps();
        brushBitmap = brush.getBitmap();
        dirty = new RectF();
        rotation = 0;
    }

    @Override
    public void draw(Canvas canvas, RectF bounds) {
        // A full redraw widens the range to every stamp, whatever invalidate last chose.
        if (stroke.needsFullRedraw()) {
            drawStart = 0;
            stampCount = stamps.size();
        }
        for (int i = drawStart; i < stampCount; i++) {
            drawStampAt(canvas, (TrailPoint) stamps.get(i), i);
        }

        // Debug markers are drawn only on a full redraw, on top of the stamps.
        if (stroke.needsFullRedraw() && stroke.isDebugMode()) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(4);
            paint.setColor(Color.GREEN);
            for (TrailPoint s : (Vector<TrailPoint>) stamps) {
                canvas.drawPoint(s.x, s.y, paint);
            }

            //draw interpoint markers
            paint.setColor(Color.MAGENTA);
            paint.setStrokeWidth(4);
            for (int p = 0; p < pointMarkers.size(); p++) {
                TimedPoint point = (TimedPoint) pointMarkers.get(p);
                canvas.drawPoint(point.posX, point.posY, paint);
            }
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public RectF invalidate(int stroke_length, boolean forceRedraw) {
        if (stroke_length != -1) {
            // A start of 0 begins at the first stamp; any other value skips one more stamp, so
            // stroke_length 5 starts drawing at index 6.
            drawStart = stroke_length == 0 ? 0 : stroke_length + 1;
            stampCount = stamps.size();
        } else {
            stampCount = stamps.size();
        }

        computeDirty();
        return dirty;
    }

    private RectF computeDirty() {
        // An empty dirty rectangle is replaced outright by the first stamp's bounds under
        // RectF.union; with no stamps in range it stays empty.
        dirty.set(0, 0, 0, 0);
        for (int i = drawStart; i < stampCount; i++) {
            TrailPoint stamp = (TrailPoint) stamps.get(i);
            dirty.union(stampBounds(stamp));
        }

        // Grows the stroke's overall bounds in place, so they only ever widen.
        stroke.getStrokeBounds().union(dirty);
        return dirty;
    }

    /**
     * Moves the bitmap's centre to the origin (half the width on both axes, e.g. -16,-16 for a
     * 32-pixel bitmap), rotates it by the current heading, then moves it to (x, y).
     */
    private Matrix buildMatrix(float x, float y, float r, float a) {
        float innerRadius = -(float) brushBitmap.getWidth() * 0.5f;
        Matrix M = new Matrix();
        M.setTranslate(innerRadius, innerRadius);
        M.postRotate(rotation);
        M.postTranslate(x, y);
        return M;
    }

    private void drawStampAt(Canvas canvas, TrailPoint stamp, int index) {
        // The first stamp is paired with itself, so both points match and atan2(0, 0) gives a
        // heading of 0.
        TrailPoint prev = (TrailPoint) stamps.get(Math.max(0, index - 1));
        rotation = Point2.angle(prev.x, prev.y, stamp.x, stamp.y);

        Matrix M = buildMatrix(stamp.x, stamp.y, stamp.radius, stamp.alpha);
        // Saving and restoring around the clip keeps each stamp's circular clip from narrowing the
        // clip of the stamps after it.
        canvas.save();
        clipStamp(canvas, stamp);
        // Stamp alpha is scaled from a fraction to the 0 to 255 paint range, e.g. 0.5 becomes 127.
        brush.setAlpha((int) (stamp.alpha * 255));
        canvas.drawBitmap(brushBitmap, M, brush);
        canvas.restore();
    }

    private RectF stampBounds(TrailPoint stamp) {
        float radius = stamp.radius;
        // The side is truncated to whole pixels, but the offset is not: radius 2.7 gives a 5-pixel
        // square whose left edge is at x - 2.7.
        RectF stampRect = new RectF(0, 0, (int) (radius * 2), (int) (radius * 2));
        stampRect.offset(stamp.x - radius, stamp.y - radius);
        return stampRect;
    }

    // clips the canvas to a circle around the stamp, built from one-pixel rows
    private void clipStamp(Canvas canvas, TrailPoint p) {
        float r = p.radius;
        float cx = p.x;
        float cy = p.y;

        // Intersecting with an empty rectangle clears the clip, so the union below builds the
        // circle from nothing.
        canvas.clipRect(new RectF());
        // One 1-pixel row for each step from r down to -r; for r = 3 the chord is 0 at dim 3,
        // about 4.5 at dim 2 and 6 at dim 0.
        for (float dim = r; dim >= -r; --dim) {
            float chord = (float) (2 * Math.sqrt((r * r) - (dim * dim)));
            float left_x = cx - chord / 2;
            RectF rect = new RectF(left_x, cy - dim, left_x + chord, cy - dim + 1);
            canvas.clipRect(rect, Region.Op.UNION);
        }
    }
}
