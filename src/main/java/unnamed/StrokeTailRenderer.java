/*
 * Draws two tapered, gradient-shaded tails for a stroke. attach copies the stroke's paint into
 * opaque front and back paints and creates empty paths. getBounds rebuilds one tail's path from
 * the stroke's trail and timed points and returns its bounds, and draw paints both paths. attach
 * must run first, since every field but alpha is null until then, and a side shows nothing until
 * getBounds has built it. Random jitter is added to each outline vertex, so rebuilding the same
 * stroke gives a slightly different shape.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.Vector;

/**
 * Builds shaded tails at both ends of a stroke. Flag true means the start (front), false the end
 * (back).
 */
class StrokeTailRenderer implements Renderable {
    /**
     * Alpha of the non-transparent end of each tail gradient; the 255 here holds only until attach
     * overwrites it.
     */
    private int alpha = 255;
    private Path backPath;
    private Paint backPaint;
    private Path frontPath;
    private Paint frontPaint;
    private Stroke stroke;
    private XorShiftRandom speedTracker;

    @Override
    public void attach(Stroke stroke) {
        // Tail alpha is twice the stroke's, capped at 255: 100 gives 200, 200 gives 255.
        alpha = Math.min(stroke.getPaint().getAlpha() * 2, 255);
        // Keeps the stroke's RGB but forces it opaque; transparency comes from the gradient set in
        // fillShadedPath.
        int i = 0xFF000000 | 0xFFFFFF & stroke.getPaint().getColor();
        // Because & binds tighter than |, the mask clears the alpha before 0xFF000000 is or-ed in.
        // Each side gets its own Paint copy because fillShadedPath sets a different shader on
        // each.
        frontPaint = new Paint(stroke.getPaint());
        frontPaint.setColor(i);
        backPaint = new Paint(stroke.getPaint());
        backPaint.setColor(i);
        this.stroke = stroke;
        frontPath = new Path();
        backPath = new Path();
        // A new generator is made on each attach; scaledWidth draws from it once per outline
        // vertex.
        speedTracker = new XorShiftRandom();
    }

    @Override
    public RectF getBounds(boolean flag) {
        int selectedSampleLength;
        // Samples per tail: 16 for hand input, 8 for other devices.
        if (stroke.getDeviceType() == DeviceType.Hand)
            selectedSampleLength = 16;
        else
            selectedSampleLength = 8;
        Object obj;
        Object obj1;
        Path path;
        Vector vector;
        Vector vector1;
        int size;
        TimedPoint tp1;
        TimedPoint tp2;
        if (flag)
            path = frontPath;
        else
            path = backPath;
        if (flag)
            obj = frontPaint;
        else
            obj = backPaint;

        // Trail points supply the x, y and paired x1/y1, x2/y2 coordinates the paths are built
        // from; timed points supply the end segment's direction and radius.
        vector = stroke.getTrailPoints();
        vector1 = stroke.getTimedPoints();
        size = vector.size();
        // Fewer trail points than samples yields an empty rectangle and leaves the path as last
        // built.
        if (size < selectedSampleLength)
            obj1 = new RectF();
        else {
            // Front measures the segment between timed points 1 and 2, back the segment between
            // the last two; tp2's radius is the one that scales the sample.
            if (flag) {
                tp2 = (TimedPoint) vector1.get(1);
                tp1 = (TimedPoint) vector1.get(2);
            } else {
                int i1 = vector1.size();
                tp2 = (TimedPoint) vector1.get(i1 - 2);
                tp1 = (TimedPoint) vector1.get(i1 - 1);
            }

            float projectedDistX = Math.abs(tp1.posX - tp2.posX);
            float projectedDistY = Math.abs(tp1.posY - tp2.posY);
            float realHalfRad = 0.5F * tp2.radius;
            // shorten the sample when the last segment is long compared to the radius
            if (projectedDistX > projectedDistY) {
                // Example: hand input, radius 4, last segment 20 across. Since 20 > 2, 16 * 4/20 =
                // 3.2, which truncates to 3. The 0.1 floor keeps at least 16 * 0.1 = 1.6,
                // truncated to 1.
                if (projectedDistX > realHalfRad) {
                    // The distance exceeds half the radius, so the ratio stays below 2 and the
                    // sample can grow as well as shrink: radius 4 and distance 3 give 16 * 4/3 =
                    // 21.3, truncated to 21.
                    float ratio = tp2.radius / projectedDistX;
                    selectedSampleLength = (int) ((float) selectedSampleLength * Math.max(0.1F, ratio));
                }
            } else if (projectedDistY > realHalfRad) {
                float ratio = tp2.radius / projectedDistY;
                // The compound assignment truncates to int just like the explicit cast above: 8 *
                // 0.3 = 2.4 becomes 2.
                selectedSampleLength *= Math.max(0.1F, ratio);
            }
            // Eight samples times the 0.1 floor truncates to 0, so at least one sample is forced.
            int effectiveSampleLength = Math.max(1, selectedSampleLength);
            boolean horz = Point2.isHorizontal(tp2.posX, tp2.posY, tp1.posX, tp1.posY);
            // The path is rebuilt from scratch on every call; draw uses whatever was built last.
            path.reset();
            TrailPoint tp;
            TrailPoint tp0;
            // The outline fans between the trail's end point and its neighbour, on whichever side
            // flag selects.
            if (flag) {
                tp0 = (TrailPoint) vector.get(0);
                tp = (TrailPoint) vector.get(1);
            } else {
                tp0 = (TrailPoint) vector.get(size - 1);
                tp = (TrailPoint) vector.get(size - 2);
            }

            // Jitter width is a quarter of the stroke width, at most 3.5; a stroke width of 8
            // gives 2.
            float finalWidth = Math.min(3.5F, stroke.getPaint().getStrokeWidth() / 4F);
            // The outline goes into the same Path before the ribbon, so computeBounds below covers
            // both shapes.
            buildStrokeOutline(flag, path, horz, finalWidth, 10, tp0, tp);
            fillShadedPath(flag, effectiveSampleLength, path, (Paint) obj, vector, size);
            obj1 = new RectF();
            // exact=false gives the bounds of the path's control points.
            path.computeBounds(((RectF) (obj1)), false);
        }

        return ((RectF) (obj1));
    }

    /**
     * Front covers trail indices 0 to i-1; back covers the last i+1 points, starting no lower than
     * 0. The ribbon runs forward along the left edges and back along the right edges.
     */
    protected void fillShadedPath(boolean flag, int i, Path path, Paint paint, Vector vector, int j) {
        // Example: with a trail of 20 points and i = 3, the front uses indices 0 to 2 and the back
        // uses 16 to 19.
        int startIndex, endIndex;
        if (flag) {
            startIndex = 0;
            endIndex = i - 1;
        } else {
            endIndex = j - 1;
            startIndex = Math.max(0, endIndex - i);
        }

        TrailPoint trailpoint = (TrailPoint) vector.get(startIndex);
        // The ribbon starts at the plain x, y of its first point, runs out along x1/y1 and back
        // along x2/y2, and close joins the last x2/y2 to that start.
        path.moveTo(trailpoint.x, trailpoint.y);
        for (int k = startIndex; k <= endIndex; k++) {
            TrailPoint trailpoint1 = (TrailPoint) vector.get(k);
            path.lineTo(trailpoint1.x1, trailpoint1.y1);
        }

        for (int l = endIndex; l >= startIndex; l--) {
            TrailPoint trailpoint2 = (TrailPoint) vector.get(l);
            path.lineTo(trailpoint2.x2, trailpoint2.y2);
        }

        path.close();
        TrailPoint trailpoint3 = (TrailPoint) vector.get(startIndex);
        TrailPoint trailpoint4 = (TrailPoint) vector.get(endIndex);
        // The start-side color carries the tail alpha, while color2 has alpha 0. The front
        // therefore fades inward from the stroke start, and the back fades inward from the stroke
        // end.
        int color = paint.getColor() & 0xFFFFFF;
        // Shifting by 24 puts the alpha in the top byte of the ARGB int; an alpha of 200 gives
        // 0xC8000000.
        color |= alpha << 24;
        int color2 = paint.getColor() & 0xFFFFFF;
        Shader shader;
        if (flag) {
            // The gradient spans the first to the last ribbon point, so the fade covers exactly
            // the sampled span; MIRROR reflects it beyond those points.
            shader = new LinearGradient(trailpoint3.x, trailpoint3.y, trailpoint4.x, trailpoint4.y, color, color2, Shader.TileMode.MIRROR);
        } else {
            shader = new LinearGradient(trailpoint3.x, trailpoint3.y, trailpoint4.x, trailpoint4.y, color2, color, Shader.TileMode.MIRROR);
        }

        paint.setShader(shader);
    }


    /**
     * Fans across the width at tp0 with i steps per unit of stroke width, where getBounds passes i
     * as 10. A width of 3 gives 30 vertices; a width below 0.1 gives 0 steps and only the
     * left-to-right edge.
     */
    protected void buildStrokeOutline(boolean flag, Path path, boolean horz, float width, int i, TrailPoint tp0, TrailPoint tp) {
        // The step count comes from the paint's stroke width, not from the width argument, which
        // only scales the random jitter.
        int j = (int) (i * stroke.getPaint().getStrokeWidth());
        path.moveTo(tp0.x1, tp0.y1);

        for (int k = 1; k <= j; k++) {
            // k starts at 1, so scale runs from 1/j up to 1 and the x1/y1 start gets no jittered
            // vertex of its own.
            float scale = (float) k / j;
            float f3 = CurveStroke.lerp(scale, tp0.x1, tp0.x2);
            float f4 = CurveStroke.lerp(scale, tp0.y1, tp0.y2);
            float f5 = CurveStroke.lerp(scale, tp.x1, tp.x2);
            float f6 = CurveStroke.lerp(scale, tp.y1, tp.y2);
            Point2 pt0 = new Point2(f3, f4);
            Point2 pt1 = new Point2(f5, f6);
            // The offset passed to offsetToward is the random jitter plus the distance between the
            // matching positions on tp0 and tp.
            float scale1 = scaledWidth(width) + Point2.distance(pt0, pt1);
            TrailPoint trailpoint = new TrailPoint(f3, f4, 1.0F);
            TrailPoint trailpoint1 = new TrailPoint(f5, f6, 1.0F);
            Point2 point1 = trailpoint1.offsetToward(trailpoint, scale1);
            path.lineTo(point1.x, point1.y);
        }

        path.lineTo(tp0.x2, tp0.y2);
        path.close();
    }


    /**
     * Front is drawn before back, so back paints over where they overlap.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(frontPath, frontPaint);
        canvas.drawPath(backPath, backPaint);
    }

    private float scaledWidth(float width) {
        // Math.abs keeps the jitter non-negative whatever sign nextFloat returns.
        return Math.abs(speedTracker.nextFloat()) * width;
    }

    @Override
    public Path getPath(boolean flag) {
        Path start;
        if (flag)
            start = frontPath;
        else
            start = backPath;

        // Returns the live path, not a copy: a caller's changes show in the next draw and are
        // overwritten by the next getBounds for that side.
        return start;
    }
}
