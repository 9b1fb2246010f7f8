/*
 * Records a handwritten signature from touch events into the owning activity's parallel point
 * arrays and per-stroke index table, while drawing it on screen. A DOWN opens a stroke slot,
 * stores the first point and restarts the live path. Each MOVE stores every batched sample and
 * extends the path with smoothed curves. An UP records the stroke's end index (adding a small
 * cross for a tap) and then copies the path onto the backing bitmap. onDraw layers a gray
 * background, that bitmap, the live path and the activity's optional bounding box. The activity
 * owns pointCount, strokeCount, strokeBounds and the drawingEnabled and paused flags, and
 * onSizeChanged must create the bitmap before anything is drawn or any stroke ends.
 */
package com.renrolia.bc.signature.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import unnamed.LogManager;
import unnamed.SignatureViewHandler;

/**
 * View capturing and showing the touch-screen traces.
 */
public class SignatureView extends View
{
    /** The activity owning this view. */
    public final SignatureAcquisitionActivity activity;

    /** The bitmap on which to render the signature. */
    private Bitmap bitmap = null;

    /** The canvas used to draw on {@link #bitmap}. */
    private Canvas canvas = null;

    /** The accumulated path used to draw the traits. */
    private Path path = null;

    /** The paint used to paint the grid. */
    private Paint gridPaint = null;

    /** The paint used to paint {@link #bitmap} on the on-screen canvas. */
    private Paint bitmapPaint = null;

    /** The paint used to paint bounding rectangle on the on-screen canvas */
    private Paint boundsPaint = null;

    /** The X-coordinate of the previous point in the stroke. */
    private float lastX;

    /** The Y-coordinate of the previous point in the stroke. */
    private float lastY;

    /** The X-coordinate of the point where the current stroke has started. */
    private float downX;

    /** The Y-coordinate of the point where the current stroke has started. */
    private float downY;

    /** Constructs an instance attached to the given activity. */
    public SignatureView(SignatureAcquisitionActivity activity, Context context)
    {
        super( context );

        this.activity = activity;

        this.path = new Path();

        // Dithering applies when the ARGB_8888 bitmap is drawn onto a screen with fewer colors;
        // gridPaint stays unconfigured until drawGrid runs.
        this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
        this.gridPaint = new Paint();
        initBoundsPaint();
    }

    /**
     * Can be called repeatedly, and before any bitmap exists.
     */
    public void recycleBitmap(){

        if (bitmap==null) return;

        if (!bitmap.isRecycled()) bitmap.recycle();

    }

    /**
     * The backing bitmap only grows, and growing erases what was drawn. For example, 480x800
     * rotated to 800x480 gives a new 800x800 bitmap.
     */
    @Override protected void onSizeChanged(
            int w, // Size of the screen
            int h,
            int oldw,
            int oldh)
    {
        // A size change while paused is ignored, so no bitmap is created or erased; a larger one
        // only appears on a later size change.
        if (activity.paused) return;

        // Get the dimensions of the bitmap we have
        int bw = 0;
        // With no bitmap yet, both sizes stay 0, so the first call always allocates exactly w x h.
        if (this.bitmap!=null) bw = this.bitmap.getWidth();
        int bh = 0;
        if (this.bitmap!=null) bh = this.bitmap.getHeight();

        // Check no dimension of the drawing bitmap is smaller than that of the current screen
        if ((bw < w) || (bh < h))
        {
            // Replace the existing bitmap with one of the correct size
            this.bitmap = Bitmap.createBitmap(
                    (bw < w) ? w : bw,
                    (bh < h) ? h : bh,
                    Bitmap.Config.ARGB_8888);

            // Set up the canvas to work with that bitmap
            this.canvas = new Canvas(this.bitmap);

            // As the bitmap has changed, erase the signature (if any) and draw the grid over it
            this.canvas.drawColor(0xffffffff);
            // The grid covers only the w x h view area; in the 800x800 example the strip below row
            // 480 stays plain white.
            drawGrid(w, h);
        }
    }

    /**
     * Translucent green (alpha 100 of 255), so strokes under the bounding box stay visible when
     * onDraw fills it.
     */
    private void initBoundsPaint()    {
        this.boundsPaint = new Paint();
        this.boundsPaint.setAntiAlias(true);
        this.boundsPaint.setDither(true);
        this.boundsPaint.setARGB(100,0x00, 150, 0x00);
        this.boundsPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.boundsPaint.setStrokeJoin(Paint.Join.ROUND);
        this.boundsPaint.setStrokeCap(Paint.Cap.ROUND);
        this.boundsPaint.setStrokeWidth(2);

    }
    /** Draw the reference grid onto the backing bitmap. */
    private void drawGrid(int w, int h)
    {
        // The paint is reconfigured on every grid redraw; with anti-aliasing off, the 1-pixel
        // dashes stay sharp.
        this.gridPaint.setAntiAlias(false);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        // The dash pattern is 8 on, 4 off, 4 on, 4 off.
        this.gridPaint.setPathEffect(new DashPathEffect(new float[] {8, 4, 4, 4}, 0));
        this.gridPaint.setARGB(0xff, 200, 200, 200);
        this.gridPaint.setStrokeWidth(1);

        // Vertical lines fall at 50, 100 and so on; horizontal lines start at 20 and then every 50
        // pixels.
        for (int x = 50; x < w; x += 50)
            this.canvas.drawLine(x, 0, x, h-1, this.gridPaint);
        // For a 480x800 view this gives 9 vertical lines (x = 50 to 450) and 16 horizontal ones (y
        // = 20 to 770).
        for (int y = 20; y < h; y += 50)
            this.canvas.drawLine(0, y, w-1, y, this.gridPaint);

        if (bitmap!=null)
            this.canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * Relies on onSizeChanged having created the bitmap. The gray fill shows only where the bitmap
     * does not cover the view.
     */
    @Override protected void onDraw(Canvas canvas)
    {
        // While paused, nothing is drawn and the bitmap is not touched.
        if (activity.paused) return;

        // Get rid of the previous signature
        canvas.drawColor(0xffaaaaaa);

        // Draw the existing signatures
        canvas.drawBitmap(bitmap, 0, 0, this.bitmapPaint);

        // Draw the current stroke in progress
        canvas.drawPath(this.path, activity.strokePaint);

        // Draw bounding rectangle
        if (activity.boundingBox!=null)
            if (activity.isStrokeVisible())
                canvas.drawRect(activity.boundingBox, this.boundsPaint);
    }

    /**
     * Every event is consumed, even when drawing is disabled. Only plain DOWN, MOVE and UP are
     * handled; other action codes are ignored.
     */
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        // If we still allowed to draw
        if (activity.drawingEnabled)
        {
            // Any touch while drawing marks the activity busy, which blocks the back key.
            SignatureAcquisitionActivity.setProcessing(activity, true);
            // Retrieve the event parameters
            float x = event.getX();
            float y = event.getY();
            float pressure = event.getPressure();
            // getEventTime and getHistoricalEventTime share the same uptime millisecond clock, so
            // all stored timestamps are comparable.
            long timestamp = event.getEventTime();

            // Read the event action code
            int action = event.getAction();

            // Multi-touch pointer codes never equal these three constants, and x and y always come
            // from the first pointer, so only the first finger's stroke is recorded.
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    // onPenDown must run first so the stroke start index equals the index of the
                    // down point.
                    onPenDown(timestamp, x, y, pressure);
                    startStroke(timestamp, x, y, pressure);
                    invalidate();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Batched samples are stored oldest first, before the current one, so the
                    // stored times stay in order.
                    int t = event.getHistorySize();
                    // Example: a MOVE that carries 3 batched samples stores 4 points, the 3
                    // historical ones and then the current one.
                    for (int h = 0; h < t; h++)
                    {
                        long htimestamp = event.getHistoricalEventTime(h);
                        float hx = event.getHistoricalX(h);
                        float hy = event.getHistoricalY(h);
                        float hpressure = event.getHistoricalPressure(h);
                        addHistoricalPoint(htimestamp, hx, hy, hpressure);
                    }
                    addHistoricalPoint(timestamp, x, y, pressure);
                    // Only changes the drawn path. Every sample was already recorded by
                    // addHistoricalPoint, whatever the distance moved.
                    addMovePoint(timestamp, x, y, pressure);
                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    // The up point is stored inside onPenUp's branch, either directly or after the
                    // tap cross, never by endStroke.
                    onPenUp(timestamp, x, y, pressure);
                    endStroke(timestamp, x, y, pressure);
                    invalidate();
                    break;
            }
        }

        // Indicate the event was handled
        return true;
    }


    /**
     * Opens stroke slot strokeCount with the pointCount before the down point is stored, which is
     * the down point's own index. strokeCount only advances in recordStrokeEnd, so the start and
     * end indices land in the same column. Removing message 1 means that starting a stroke within
     * 2000 ms of the previous one's end keeps that message from being delivered.
     */
    private void onPenDown(long timestamp, float x, float y, float pressure)
    {
        // At the stroke limit the start index is not written, but the point is still stored.
        if (activity.strokeCount < SignatureAcquisitionActivity.MAX_STROKES)
            activity.strokeBounds[0][activity.strokeCount] = activity.pointCount;
        else
            LogManager.getLogger().debug("SignatureCapture", "Trait array too short! Discarding some traits...");

        // Add a point if we are still under the maximum allowed
        if (activity.pointCount < SignatureAcquisitionActivity.MAX_POINTS)
            storePoint(x, y, pressure, timestamp);
        else
            LogManager.getLogger().debug("SignatureCapture", "Point array too short! Discarding some points...");

        // Cancel any pending delayed message
        handler.removeMessages(1);
    }


    /**
     * Sets only visual state, the live path and remembered coordinates; timestamp and pressure are
     * unused here because onPenDown already stored the point.
     */
    private void startStroke(long timestamp, float x, float y, float pressure)
    {
        // Prepare the path to draw that stroke
        this.path.reset();
        this.path.moveTo(x, y);

        // Remember the starting point (to compare with the point where the pen is lifted afterwards)
        this.downX = x;
        this.downY = y;

        // For the time being, the stroke ends here
        this.lastX = x;
        this.lastY = y;
    }


    /**
     * Stores every sample below MAX_POINTS with no distance filter; once the limit is reached,
     * further samples are dropped with a debug log.
     */
    private void addHistoricalPoint(long timestamp, float x, float y, float pressure)
    {
        // Add a point if we are still under the maximum allowed
        if (activity.pointCount < SignatureAcquisitionActivity.MAX_POINTS)
            storePoint(x, y, pressure, timestamp);
        else
            LogManager.getLogger().debug("SignatureCapture", "Point array too short! Discarding some points...");
    }


    /**
     * Draws a quadratic curve using the last kept point as the control point and the midpoint to
     * the new point as the end. Example: last (10,10), new (16,12): dx is 6, so
     * quadTo((10,10),(13,11)) runs and (16,12) becomes the last point. The remaining half segment
     * is drawn by endStroke's lineTo.
     */
    private void addMovePoint(long timestamp, float x, float y, float pressure)
    {
        // Use only if enough movement has happened since the last point
        float dx = Math.abs(x - this.lastX);
        // Skip example: starting from (10,10), moves to (12,11) and (13,13) are skipped (dx 2 and
        // 3, dy 1 and 3), while (14,13) passes because dx reaches 4.
        float dy = Math.abs(y - this.lastY);

        // lastX and lastY stay fixed while skipping, so small moves add up until one axis reaches
        // 4 pixels.
        if ((dx < 4) && (dy < 4))
            return;

        // Extend the drawn path
        this.path.quadTo(this.lastX, this.lastY, (this.lastX + x)/2, (this.lastY + y)/2);

        // Remember the last point in this stroke
        this.lastX = x;
        this.lastY = y;

    }


    /**
     * A tap needs the exact same float coordinates at down and up.
     */
    private void onPenUp(long timestamp, float x, float y, float pressure)
    {
        // Is this stroke a tap?
        if ((this.downX == x) && (this.downY == y))
            drawTapDot(x, y, pressure, timestamp);
        else
            recordStrokeEnd(x, y, pressure, timestamp);
    }


    /**
     * Runs after onPenUp so a tap's cross is included before the path is copied to the bitmap.
     */
    private void endStroke(long timestamp, float x, float y, float pressure)
    {
        // Make sure the pen is drawn down to its final position
        this.path.lineTo(x, y);

        // Draw the stroke onto the backing bitmap
        this.canvas.drawPath(this.path, activity.strokePaint);
        // Resetting stops onDraw from drawing the finished stroke twice, once from the bitmap and
        // once as the live path.
        this.path.reset();
    }


    /**
     * The end index is the pointCount before the up point is stored, so it is the up point's own
     * index and the range is inclusive. Example: down at index 0, moves at 1 to 5, then up:
     * strokeBounds[1][0] = 6, the point is stored at 6 and strokeCount becomes 1. At the stroke
     * limit no end index is written, but the point is still stored and the delayed message is
     * still sent.
     */
    private void recordStrokeEnd(float x, float y, float pressure, long timestamp)
    {
        // Count this stroke if it is still under the maximum allowed
        if (activity.strokeCount < SignatureAcquisitionActivity.MAX_STROKES)
        {
            activity.strokeBounds[1][activity.strokeCount] = activity.pointCount;
            activity.strokeCount++;
        }
        else
        {
            LogManager.getLogger().debug("SignatureCapture", "Trait array too short! Discarding some traits...");
        }

        // Add a point if we are still under the maximum allowed
        if (activity.pointCount < SignatureAcquisitionActivity.MAX_POINTS)
            storePoint(x, y, pressure, timestamp);
        else
            LogManager.getLogger().debug("SignatureCapture", "Point array too short! Discarding some points...");

        // Schedule a delayed message
        handler.sendEmptyMessageDelayed(1, 2000);
    }


    /**
     * Adds a small cross so a tap leaves visible ink and its stroke has more than one point.
     */
    private void drawTapDot(float x, float y, float pressure, long timestamp)
    {
        // The stroke already exists at this point (including the tap down point).
        // Ensure there is at least one pixel that is not transparent.

        // Add a 4-point cross
        this.path.lineTo(x-1, y);
        // With the down point at index 0, the cross stores indices 1 to 4 and recordStrokeEnd
        // stores the centre at 5, so a tap becomes a 6-point stroke (fewer near MAX_POINTS), all
        // sharing one timestamp and pressure.
        if (activity.pointCount < SignatureAcquisitionActivity.MAX_POINTS)
            storePoint(x-1, y, pressure, timestamp);

        // Each arm starts again from the centre, so the four 1-pixel arms form a plus sign instead
        // of a connected zigzag.
        this.path.moveTo(x, y);
        this.path.lineTo(x+1, y);
        if (activity.pointCount < SignatureAcquisitionActivity.MAX_POINTS)
            storePoint(x+1, y, pressure, timestamp);

        this.path.moveTo(x, y);
        this.path.lineTo(x, y-1);
        if (activity.pointCount < SignatureAcquisitionActivity.MAX_POINTS)
            storePoint(x, y-1, pressure, timestamp);

        this.path.moveTo(x, y);
        this.path.lineTo(x, y+1);
        if (activity.pointCount < SignatureAcquisitionActivity.MAX_POINTS)
            storePoint(x, y+1, pressure, timestamp);

        // Ends the path at the centre, so endStroke's lineTo(x, y) adds no length.
        this.path.lineTo(x, y);

        // The end index is taken after the cross points are stored, so they fall inside this
        // stroke's range.
        recordStrokeEnd(x, y, pressure, timestamp);
    }


    /**
     * Does no bounds check; callers compare pointCount with MAX_POINTS first.
     */
    private void storePoint(float x, float y, float pressure, long timestamp)
    {
        // Writes slot pointCount in all four parallel arrays before advancing it, so index i in
        // each array belongs to the same sample.
        activity.xs[activity.pointCount] = x;
        activity.ys[activity.pointCount] = y;
        activity.pressures[activity.pointCount] = pressure;
        SignatureAcquisitionActivity.getTimes(activity)[activity.pointCount] = timestamp;
        activity.pointCount++;
    }


    /**
     * Message 1 is sent 2000 ms after each finished stroke and removed at the next pen down, so it
     * only arrives after 2 seconds without a new stroke; SignatureViewHandler receives this view.
     */
    final Handler handler = new SignatureViewHandler(this);


} // SignatureView
