/*
 * Lets the user move, resize and rotate a selected shape on a layered viewport by touch, and draws
 * the selection frame and resize handles. onSelectionChanged splits the viewport's shapes into
 * layers: strokes on layer 0, images and text on layer 2, and the selection alone on layer 1,
 * which drawLayer composites and then frames. onTouchEvent runs each gesture. ACTION_DOWN picks a
 * handle or starts a drag and records the start state, ACTION_MOVE updates the shape live, and
 * ACTION_UP commits the change to the layers along with that start state. Two-finger moves collect
 * point pairs, and finishRotation may turn them into a 90-degree rotation.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Basic move/resize management
 *
 */
public class TransformTool implements CanvasEventListener
{
    /**
     * Currently selected object
     */
    public TransformableShape selected = null;
    /**
     * True if drag is in progress
     */
    private boolean touching = false;
    /**
     * Touch coordinates
     */
    private Point2[] touchPoints = new Point2[]{new Point2(0,0), new Point2(0,0)};
    /**
     * Drawing offset as we move objects
     */
    private Point2 offset = new Point2(0,0);
    /**
     * Minimum size - these need to be flexible
     */
    private int minWidth = 156;
    /**
     * With minWidth, the smallest size computeResizedBounds lets a corner drag produce; a drag
     * that would go smaller is pinned to these values.
     */
    private int minHeight = 156;
    /**
     * Denotes if anything has moved
     */
    private boolean moved = false;

    /**
     * Set by setActiveHandle when ACTION_DOWN lands on a handle and cleared on ACTION_UP; while it
     * is true, single-pointer moves resize instead of drag.
     */
    private boolean resizing;
    /**
     * A multi-touch gesture such as rotation has been detected
     */
    private boolean multiTouch = false;

    /**
     * Parallel lists of android.graphics.Point in screen coordinates. Index i of startPoints holds
     * pointer 0 of an event, and the same index of endPoints holds pointer 1 of that event.
     * Entries are only added in pairs and only cleared together, so both lists have the same size.
     * finishRotation compares the first pair with the last.
     */
    private ArrayList startPoints = new ArrayList();
    private ArrayList endPoints = new ArrayList();

    /**
     * The current handle
     */
    protected TransformHandle handle;
    /**
     * Image handles
     */
    private Bitmap cornerBitmap;
    /**
     * The four handle bitmaps are loaded lazily by drawHandles and reused on later draws.
     */
    private Bitmap cornerBitmapAlt;
    private Bitmap edgeBitmap;
    private Bitmap edgeBitmapAlt;
    /**
     * Constraints - need to be flexible here
     */
    private int minX = 0;
    /**
     * Resize limits in local coordinates. An edge handle stops following the touch once it comes
     * within 100 of the far limit; with maxX 784, LEFT ignores any x above 684.
     */
    private int maxX = 784;
    private int minY = 0;
    private int maxY = 1128;
    /**
     * Selection position and bounds when the touch started
     */
    private Point2 startPosition = new Point2();
    /**
     * Replaced on each ACTION_DOWN on an ImageSprite. startBounds is built from the sprite's
     * position and size, not from getBounds2.
     */
    private RectF startBounds = new RectF();
    /**
     * Whether the tool is enabled
     */
    private boolean enabled = false;

    /**
     * Notified on ACTION_DOWN when the selection is not an ImageSprite.
     */
    private SelectionListener listener = null;
    /**
     * Antialiased, dithered paint used to composite the layer bitmaps in drawLayer.
     */
    private Paint paint;

    public TransformTool() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
    }

    /**
     * The old selection gets one onTick call before it is dropped. With nothing selected, only the
     * null assignment happens.
     */
    public void deselect(ViewportBase viewport) {
        if(this.selected != null)
        {
            this.selected.onTick();
        }
        this.selected = null;
    }

    /**
     * See if we can find a selectable object to work on
     */
    private void findSelectable(ViewportBase viewport)
    {
        // Scans shapes in iteration order and keeps the first one that is finished and is an
        // ImageSprite. If there is none, the selection becomes null.
        for (Iterator i = viewport.layers.getShapes().iterator(); i.hasNext();)
        {
            TransformableShape item = (TransformableShape) i.next();
            if(item.isFinished() && item instanceof ImageSprite)
            {
                this.selected = item;
                return; // There is only one
            }
        }
        this.selected = null;
    }

    /**
     * Custom hit test
     *
     * @param point
     * @return
     */
    private boolean selectAt(ViewportBase viewport, Point2 point)
    {
        // Only called from ACTION_DOWN, where a selection exists. The hit test uses the raw event
        // point, not the local one.
        this.selected.onTick();
        TransformableShape hit = ((SpriteLayer) viewport.layers).findTextSpriteAt(point);

        boolean returnval;
        // Layer 2 is cleared and all layers are flushed before either branch rebuilds the layers
        // around the new or old selection.
        viewport.layers.clearLayer(2);
        viewport.layers.flushAll();
        // On a hit, the found shape becomes the selection and layer 1 is refilled with it alone.
        // The true result becomes touching in onTouchEvent, so the same touch goes on to drag it.
        if(hit != null)
        {
            this.selected = hit;
            LinkedList strokes = viewport.layers.filter(Stroke.class);
            LinkedList sprites = viewport.layers.filter(ImageSprite.class);
            LinkedList text = viewport.layers.filter(TextItem.class);

            viewport.layers.setLayer(0, strokes);
            viewport.layers.setLayer(2, sprites, this.selected);
            viewport.layers.setLayer(2, text, this.selected);
            viewport.layers.clearLayer(1);
            viewport.layers.addToLayer(1, this.selected);
            viewport.invalidateView();
            returnval = true;
        }
        else
        {
            // On a miss, the layers are rebuilt around the old selection, which is then dropped.
            // The tool ends with nothing selected, and the false result means no drag starts.
            LinkedList strokes = viewport.layers.filter(Stroke.class);
            LinkedList sprites = viewport.layers.filter(ImageSprite.class);
            LinkedList text = viewport.layers.filter(TextItem.class);

            viewport.layers.setLayer(0, strokes);
            viewport.layers.setLayer(2, sprites, this.selected);
            viewport.layers.setLayer(2, text, this.selected);
            viewport.layers.addToLayer(1, this.selected);

            this.selected = null;
            returnval = false;
        }

        return returnval;
    }

    /**
     * Move work to other layers
     */
    @Override
    public void onSelectionChanged(ViewportBase viewport, boolean selected)
    {
        // Turning selection on starts a frame and picks the first finished ImageSprite. The
        // background bitmap, if any, is drawn onto layer 0's canvas before layer 0 is filled with
        // strokes.
        if(selected)
        {
            viewport.layers.beginFrame();
            this.findSelectable(viewport);

            LinkedList strokes = viewport.layers.filter(Stroke.class);
            LinkedList sprites = viewport.layers.filter(ImageSprite.class);
            LinkedList text = viewport.layers.filter(TextItem.class);
            Canvas screen = viewport.layers.getCanvas(0);
            if(viewport.layers.background != null)
            {
                screen.drawBitmap(viewport.layers.background, 0, 0, null);
            }

            viewport.layers.setLayer(0, strokes);
            viewport.layers.setLayer(2, sprites, this.selected);
            viewport.layers.setLayer(2, text, this.selected);
            viewport.layers.addToLayer(1, this.selected);

            viewport.invalidateView();
        }
        else
        {
            // Turning selection off empties the interactive layer before the selection is dropped.
            viewport.layers.clearLayer(1);
            this.deselect(viewport);
        }
    }

    /**
     *
     * @param canvasBounds
     */
    @Override
    public void onBoundsChanged(ViewportBase viewport, Rect canvasBounds)
    {
        // Any change of canvas bounds redoes the whole layer split, as if selection had just been
        // turned on.
        this.onSelectionChanged(viewport, true);
    }

    /**
     * Draw the handles, select, and paint shape
     */
    @Override
    public void drawLayer(ViewportBase viewport, Canvas surface)
    {
        // Layers are composited in the order 2, 0, 1. Strokes therefore paint over images and
        // text, and the selected shape sits on top.
        Bitmap overlays = viewport.layers.getBitmap(2);
        Bitmap paints = viewport.layers.getBitmap(0);
        Bitmap interacts = viewport.layers.getBitmap(1);

        Point2 center = viewport.getViewCenter();
        float scale = viewport.getZoom();

        if(overlays != null)
        {
            surface.drawBitmap(overlays, 0, 0, this.paint);
        }
        if(paints != null)
        {
            surface.drawBitmap(paints, 0, 0, this.paint);
        }

        if(interacts != null)
        {
            surface.drawBitmap(interacts, 0, 0, this.paint);
            // When nothing is selected, the first finished ImageSprite is picked on draw. Nothing
            // is framed when layer 1 has no bitmap.
            if(this.selected == null)
            {
                this.findSelectable(viewport);
            }
            if(this.selected != null)
            {
                // The frame uses the shape's bounds as returned; only ImageSprite selections also
                // get resize handles. drawLayer passes a null paint here.
                RectF bounds = this.selected.getBounds2();
                drawFrame(viewport, surface, bounds, center, scale);

                if(this.selected instanceof ImageSprite)
                {
                    this.drawHandles(viewport, surface, null, bounds, center);
                }
            }
        }
    }

    /**
     * Draw the resize handles around the selected image
     */
    protected void drawHandles(ViewportBase viewport, Canvas surface, Paint paint, RectF bounds, Point2 center)
    {
        // Each bitmap is loaded once and cached in its field. If any load gives null, the method
        // returns before save, so nothing is drawn and no save is pending.
        DefaultPenSettings resources = new DefaultPenSettings();
        if(cornerBitmap == null)
        {
            cornerBitmap = resources.loadBitmap("/resource/drawable-xhdpi/resize_1.png");
        }
        if(cornerBitmapAlt == null)
        {
            cornerBitmapAlt = resources.loadBitmap("/resource/drawable-xhdpi/resize_2.png");
        }
        if(edgeBitmap == null)
        {
            edgeBitmap = resources.loadBitmap("/resource/drawable-xhdpi/resize_3.png");
        }
        if(edgeBitmapAlt == null)
        {
            edgeBitmapAlt = resources.loadBitmap("/resource/drawable-xhdpi/resize_4.png");
        }
        if(cornerBitmap == null || cornerBitmapAlt == null
                || edgeBitmap == null || edgeBitmapAlt == null)
        {
            return;
        }
        surface.save();

        // When the canvas scale exceeds 1, it is undone and the bounds are multiplied by the zoom
        // instead, so the handle bitmaps keep their pixel size while tracking the shape. At scale
        // 2, a bounds left of 50 becomes 100, which lands on the same spot under the resulting net
        // scale of 1. At scale 1 or below, the canvas stays as it is.
        Matrix transform = surface.getMatrix();
        float[] matrixVals = new float[9];
        transform.getValues(matrixVals);
        float zoom = 1;

        if(matrixVals[Matrix.MSCALE_X] > 1)
        {
            zoom = matrixVals[Matrix.MSCALE_X];
            surface.scale(1 / zoom, 1 / zoom);
        }

        TransformHandle[] handles = TransformHandle.values();
        // n is half the edge bitmap's width and sets the half-size of every handle square.
        int n = edgeBitmap.getWidth() / 2;
        Rect moveRect = new Rect((int) (bounds.left * zoom), (int) (bounds.top * zoom),
                (int) (bounds.right * zoom), (int) (bounds.bottom * zoom));

        if(this.selected instanceof ImageSprite)
        {
            // Indexes 1 to 8 follow TransformHandle order and skip INNER at 0. Reordering the enum
            // changes which bitmap each handle gets.
            for (int i = 1; i < 9; i++)
            {
                // Indexes 1 to 4 draw edge bitmaps and 5 to 8 draw corner bitmaps. Each bitmap is
                // placed at its square's top-left, nudged by up to 5 pixels.
                Rect r = handleRect(handles[i], n, moveRect);
                if(i == 1)
                {
                    surface.drawBitmap(edgeBitmap, (float) (r.left - 5), (float) r.top, paint);
                }
                else if(i == 2)
                {
                    surface.drawBitmap(edgeBitmapAlt, (float) r.left, (float) (r.top - 5), paint);
                }
                else if(i == 3)
                {
                    surface.drawBitmap(edgeBitmap, (float) (r.left + 5), (float) r.top, paint);
                }
                else if(i == 4)
                {
                    surface.drawBitmap(edgeBitmapAlt, (float) r.left, (float) r.top, paint);
                }
                else if(i == 5)
                {
                    surface.drawBitmap(cornerBitmapAlt, (float) (r.left - 4), (float) (r.top - 4), paint);
                }
                else if(i == 6)
                {
                    surface.drawBitmap(cornerBitmap, (float) (r.left + 3), (float) (r.top - 4), paint);
                }
                else if(i == 7)
                {
                    surface.drawBitmap(cornerBitmap, (float) (r.left - 4), (float) r.top, paint);
                }
                else if(i == 8)
                {
                    surface.drawBitmap(cornerBitmapAlt, (float) (r.left + 3), (float) r.top, paint);
                }
            }
        }
        // Pairs with the save above and undoes the 1/zoom scale before other drawing.
        surface.restore();
    }

    /**
     * Get the Rect for each handle
     *
     * @param id
     * @param dragRect
     * @return
     */
    protected Rect handleRect(TransformHandle id, int n, Rect dragRect)
    {
        // Builds a 2n square centred on the handle's point, which is an edge midpoint or a corner.
        // For dragRect (0,0,200,100) and n 10, LEFT gives (-10,40,10,60) and RIGHT_BOTTOM gives
        // (190,90,210,110). Any other value, such as INNER, returns a copy of dragRect.
        Rect r = new Rect(dragRect);
        int hh = dragRect.height()/ 2;
        int hw = dragRect.width() / 2;

        switch (id)
        {
            case LEFT:
                r = new Rect(dragRect.left - n, dragRect.top + hh - n, dragRect.left + n,
                        hh + dragRect.top + n);
                break;
            case TOP:
                r = new Rect(dragRect.left + hw - n, dragRect.top - n, hw + dragRect.left + n,
                        dragRect.top + n);
                break;
            case RIGHT:
                r = new Rect(dragRect.right - n, dragRect.top + hh - n, dragRect.right + n,
                        hh + dragRect.top + n);
                break;
            case BOTTOM:
                r = new Rect(dragRect.left + hw - n, dragRect.bottom - n, hw + dragRect.left + n,
                        dragRect.bottom + n);
                break;
            case LEFT_TOP:
                r = new Rect(dragRect.left - n, dragRect.top - n, dragRect.left + n,
                        dragRect.top + n);
                break;
            case RIGHT_TOP:
                r = new Rect(dragRect.right - n, dragRect.top - n, dragRect.right + n,
                        dragRect.top + n);
                break;
            case LEFT_BOTTOM:
                r =new Rect(dragRect.left - n, dragRect.bottom - n, dragRect.left + n,
                        dragRect.bottom + n);
                break;
            case RIGHT_BOTTOM:
                r =new Rect(dragRect.right - n, dragRect.bottom - n, dragRect.right + n,
                        dragRect.bottom + n);
                break;
        }

        return r;
    }

    /**
     * Selection frame
     *
     * @param surface
     * @param bounds
     */
    protected void drawFrame(ViewportBase viewport, Canvas surface, RectF bounds, Point2 center, float scale)
    {
        // The nine-patch is loaded and copied on every call. It is then stretched over the bounds
        // grown by 6 on each side, so (10,10,110,60) becomes (4,4,116,66).
        DefaultPenSettings resources = new DefaultPenSettings();
        Bitmap bg = resources.loadBitmap("/resource/drawable-xhdpi/image_bg.9.png");
        bg = Bitmap.createBitmap(bg);

        NinePatch npt = new NinePatch(bg, bg.getNinePatchChunk(), "");
        RectF expanded = new RectF(bounds);
        expanded.left -= 6;
        expanded.top -= 6;
        expanded.right += 6;
        expanded.bottom += 6;

        surface.save();

        npt.draw(surface, expanded);

        surface.restore();
    }

    /**
     * Begin resizing with the given handle
     */
    private void setActiveHandle(TransformHandle position)
    {
        // resizing stays true until ACTION_UP, which commits the resize through commitResize and
        // clears the flag.
        this.resizing = true;
        this.handle = position;
    }

    private void recordTouchPairInside(ViewportBase viewport, MotionEvent event, RectF selectBounds)
    {
        // A pair is stored only when pointer 1 lies inside selectBounds. Storing one sets
        // multiTouch, which blocks single-pointer dragging until ACTION_UP.
        Point start = new Point((int) event.getX(0), (int) event.getY(0));
        Point end = new Point((int) event.getX(1), (int) event.getY(1));
        if(selectBounds.contains((float)end.x, (float)end.y))
        {
            this.multiTouch = true;
            this.startPoints.add(start);
            this.endPoints.add(end);
        }
    }

    /**
     * Record first two touchpoints of interest only
     * @param event
     */
    private void recordTouchPair(ViewportBase viewport, MotionEvent event)
    {
        // Called on every multi-pointer ACTION_MOVE while touching, so the lists grow by one pair
        // per event without any inside test.
        this.multiTouch = true;
        Point start = new Point((int) event.getX(0), (int) event.getY(0));
        Point end = new Point((int) event.getX(1), (int) event.getY(1));

        this.startPoints.add(start);
        this.endPoints.add(end);
    }

    /**
     * Restrict the drag offset so the shape can't totally escape the view
     */
    private void clampOffset(ViewportBase viewport)
    {
        // Shifts the offset so at least 100 pixels of the shape stay inside the view on each axis.
        // If the bounds moved by the offset have right at 40, offset.x grows by 60 and the right
        // edge lands on 100. The far sides use the view bounds' right and bottom minus 100.
        // Horizontal and vertical are corrected independently.
        if (this.selected != null)
        {
            RectF bounds = this.selected.getBounds2();
            bounds.offset(this.offset.x, this.offset.y);

            if(bounds.right < 100)
            {
                this.offset.offset(100 - bounds.right, 0);
            }
            else if(bounds.left > viewport.viewInfo.getBounds().right - 100)
            {
                this.offset.offset(viewport.viewInfo.getBounds().right - 100 - bounds.left, 0);
            }
            if(bounds.bottom < 100)
            {
                this.offset.offset(0, 100 - bounds.bottom);
            }
            else if(bounds.top > viewport.viewInfo.getBounds().bottom - 100)
            {
                this.offset.offset(0, viewport.viewInfo.getBounds().bottom - 100 - bounds.top);
            }
        }
    }
    /**
     * The transform "lifecycle" happens here
     */
    @Override
    public boolean onTouchEvent(ViewportBase viewport, MotionEvent event)
    {
        // Without a selection, the event is left alone and reported unhandled. With one, every
        // path reports it handled, including the early returns.
        boolean result = false;

        if(this.selected != null)
        {
            result = true;
            RectF bounds = this.selected.getBounds2();
            float x = event.getX();
            float y = event.getY();

            Point2 touch = new Point2(x, y);
            // p is the touch in layer-local coordinates. Handle tests, bounds checks and drag
            // deltas use p; selectAt gets the raw touch.
            Point2 p = viewport.layers.toLocal(touch);
            int action = event.getAction();

            // Number of active pointers
            int numTouch = event.getPointerCount();
            int start = event.getActionMasked();

            // On ACTION_POINTER_DOWN with several pointers, the event's default-pointer
            // coordinates are stored raw in touchPoints[1].
            if(start == event.ACTION_POINTER_DOWN)
            {
                if(numTouch > 1)
                {
                    touchPoints[1].x = event.getX();
                    touchPoints[1].y = event.getY();
                }
            }
                // The switch uses getAction, which keeps the pointer-index bits, so each case
                // matches only its exact value.
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        // touchPoints[0] holds the last local touch; each drag step measures from
                        // it.
                        touchPoints[0].x = p.x;
                        touchPoints[0].y = p.y;

                        if(event.getPointerCount() > 1)
                        {
                            this.recordTouchPairInside(viewport, event, bounds);
                        }
                        else
                        {
                            TransformHandle active;
                            // Tablets use a handle half-size of 25 and other devices 50, so hit
                            // squares are 50 or 100 pixels wide.
                            if(viewport.viewInfo.getDrawMode() == DeviceType.Tablet)
                            {
                                active = this.hitTestHandle(p, 25);
                            }
                            else
                            {
                                active = this.hitTestHandle(p, 50);
                            }

                            // A handle hit starts a resize. INNER means no handle was hit: a touch
                            // inside the bounds starts a drag, and one outside tries to select
                            // another shape through selectAt.
                            if(active != TransformHandle.INNER)
                            {
                                this.setActiveHandle(active);
                                this.touching = true;
                            }
                            // Support dragging without pressing in the center
                            else
                            {
                                if(bounds.contains(p.x, p.y))
                                {
                                    this.touching = true;
                                }
                                else
                                {
                                    this.touching = this.selectAt(viewport, touch);
                                }
                            }
                        }

                        // Start position and bounds are captured as the undo state later handed to
                        // moveItem and resizeItem.
                        if(this.selected instanceof ImageSprite)
                        {
                            ImageSprite img = ((ImageSprite) this.selected);
                            float x1 = this.selected.getBounds2().left;
                            float y1 = this.selected.getBounds2().top;
                            this.startPosition = new Point2(x1, y1);

                            // startBounds comes from position and size: position (10,20) and size
                            // (100,50) give (10,20,110,70).
                            float startX = img.position.x;
                            float startY = img.position.y;
                            float endX = img.position.x + img.size.x;
                            float endY = img.size.y + startY;
                            this.startBounds = new RectF(startX, startY, endX, endY);
                        }
                        else
                        {
                            if(listener != null)
                            {
                                listener.notifyChanged();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A resize takes precedence over a move. moved is set only by
                        // single-pointer drag steps.
                        if(this.resizing)
                        {
                            this.commitResize(viewport, p);
                        }
                        else if(this.moved)
                            {
                                // Commits the last drag offset together with the start position
                                // captured on ACTION_DOWN, then redraws the interactive layer.
                                viewport.layers.moveItem(this.selected, this.offset,
                                        this.startPosition, true);
                                this.refresh(viewport);
                                this.moved = false;
                            }
                        // The flags are cleared before the rotation check, so the next gesture
                        // starts fresh even when the rotation path returns early.
                        this.touching = false;
                        this.resizing = false;

                        if(this.multiTouch)
                        {
                            // A two-finger gesture returns here and skips the toolbar undo/redo
                            // update below.
                            this.finishRotation(viewport, bounds);
                            return true;
                        }
                        if(viewport.toolbar != null)
                        {
                            // Brings the toolbar's undo/redo state in line with the layer history
                            // after each release.
                            viewport.toolbar.setUndoRedo(viewport.layers.canUndo(), viewport.layers.canRedo());
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                            if(this.touching)
                            {
                                // A second pointer turns the move into a rotation sample instead
                                // of a drag or resize.
                                if(numTouch > 1)
                                {
                                    this.recordTouchPair(viewport, event);
                                }
                                else
                                {
                                    if(this.multiTouch)
                                    {
                                        return true; // No moving when a rotate takes place
                                    }

                                    if(this.resizing)
                                    {
                                        // The resize is shown live through setBounds; only
                                        // ACTION_UP records it in the layers through commitResize.
                                        RectF rect = this.computeResizedBounds(viewport, p);
                                        this.selected.setBounds(rect);
                                        this.refresh(viewport);
                                    }
                                    else
                                    {
                                        // offset is the local delta since the last step, divided
                                        // by the zoom: local x going from 100 to 130 at zoom 2
                                        // gives 15. It is clamped and applied, and touchPoints[0]
                                        // then advances, so the next step is again a delta.
                                        this.moved = true;
                                        this.offset.x = p.x - touchPoints[0].x;
                                        this.offset.y = p.y - touchPoints[0].y;
                                        this.offset.x /= viewport.getZoom();
                                        this.offset.y /= viewport.getZoom();
                                        this.clampOffset(viewport);

                                        this.selected.setPosition(this.offset);
                                        this.refresh(viewport);

                                        touchPoints[0].x = p.x;
                                        touchPoints[0].y = p.y;
                                    }
                                }
                            }
                        break;
                        case 261: // Second pointer down
                            this.recordTouchPairInside(viewport, event, bounds);
                            break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel only drops the collected rotation samples; the touch flags keep their
                    // values.
                    this.startPoints.clear();
                    this.endPoints.clear();
                        break;
                }
            }
        return result;
    }

    /**
     * Rotate the selected image by 90 degrees if the two-finger gesture turned far enough
     */
    private void finishRotation(ViewportBase viewport, RectF bounds)
    {
        // multiTouch is cleared first, whatever the outcome. If either list holds fewer than two
        // pairs, the samples are dropped and no rotation happens.
        this.multiTouch = false;
        int start = this.startPoints.size();
        int end = this.endPoints.size();
        double startAngle;
        double endAngle;
        double diff;

        if(start < 2 || end < 2)
        {
            this.startPoints.clear();
            this.endPoints.clear();
            return;
        }
        else
        {
            // The angles come from the first and last pairs; dist1 and dist2 measure the finger
            // spread at those two moments.
            startAngle = this.angleBetween((Point) this.startPoints.get(0),
                    (Point) this.endPoints.get(0));
            endAngle = this.angleBetween((Point) this.startPoints.get(this.startPoints.size() - 1),
                    (Point) this.endPoints.get(this.endPoints.size() - 1));
            double dist1 = Math.sqrt(this.distanceSquared((Point) this.startPoints.get(0),
                    (Point) this.endPoints.get(0)));
            double dist2 = Math.sqrt(this.distanceSquared(
                    (Point) this.startPoints.get(this.startPoints.size() - 1),
                    (Point) this.endPoints.get(this.endPoints.size() - 1)));

            // atan2 gives degrees in (-180,180]; adding 360 to negative values maps both angles
            // into [0,360).
            if(startAngle < 0)
            {
                startAngle = 360 + startAngle;
            }

            if(endAngle < 0)
            {
                endAngle = 360 + endAngle;
            }
            // Account for wrap-around between 0 and 360
            if(startAngle > 270 && endAngle < 90)
            {
                // A start of 350 and an end of 15 become 350 and 375, a turn of 25 instead of
                // -335.
                endAngle += 360;
            }
            else if(startAngle < 90 && endAngle > 270)
            {
                endAngle -= 360;
            }
            diff = endAngle - startAngle;
            // The gesture counts as a rotation only if the finger spread changed by less than 150,
            // which rules out a pinch, and the angle changed by more than 20 degrees.
            if(Math.abs(dist1 - dist2) < 150 && Math.abs(diff) > 20)
            {
                // We must do distance and angular orientation!
                ImageSprite img = (ImageSprite) this.selected;

                if(img == null)
                {
                    this.startPoints.clear();
                    this.endPoints.clear();
                    return;
                }
                else
                {
                    // A positive angle change turns the image by -90 and a negative one by 90. A
                    // diff of 25 gives -90. The samples are then cleared and the interactive layer
                    // redrawn.
                    int turnAngle = diff > 0 ? -90 : 90;
                    viewport.layers.rotateItem(this.selected, turnAngle, true);
                    this.startPoints.clear();
                    this.endPoints.clear();
                    this.refresh(viewport);
                }
            }
            else
            {
                this.startPoints.clear();
                this.endPoints.clear();
                return;
            }
        }
    }

    /**
     * Gives the angle in degrees of current as seen from center, with x negated. A point straight
     * to the right gives 180, one straight to the left gives 0, and one straight below gives 90.
     */
    private double angleBetween(Point center, Point current)
    {
        double x = current.x - center.x;
        return Math.atan2(current.y - center.y, -x) * 180 / Math.PI;
    }

    /**
     * Squared distance computed in int arithmetic; the caller takes the square root.
     */
    private double distanceSquared(Point center, Point current)
    {
        return (current.y - center.y) * (current.y - center.y) + (center.x - current.x) * (center.x -
                current.x);
    }

    /**
     * Commit the resize to the layers
     */
    private void commitResize(ViewportBase viewport, Point2 p)
    {
        // Recomputes the bounds from the final touch point and hands them to the layers together
        // with the bounds captured on ACTION_DOWN.
        RectF rect = this.computeResizedBounds(viewport, p);
        viewport.layers.resizeItem(this.selected, rect, this.startBounds, true);
        this.refresh(viewport);
    }

    /**
     * Bound all the thingees
     * @param viewport
     * @param touchPoint
     * @return
     */
    protected RectF computeResizedBounds(ViewportBase viewport, Point2 touchPoint)
    {
        // Works on a copy of the current bounds. ratio is width over height before this step, and
        // the corner handles keep it. A guard that breaks early returns the current bounds
        // unchanged.
        RectF inner = new RectF(this.selected.getBounds2());
        float ratio = (inner.right - inner.left) / (inner.bottom - inner.top);
        int minW = (this.minWidth);
        int minH = (this.minHeight);

        switch (this.handle)
        {
            case LEFT:
                // An edge handle ignores touches within 100 of the opposite limit. Otherwise only
                // its own side moves.
                if(touchPoint.x > this.maxX - 100)
                {
                    break;
                }
                // The moving side snaps to the touch coordinate truncated to int. At or below the
                // minimum size, it is pinned minW away from the fixed side.
                inner.left = (int) (touchPoint.x);
                if(inner.width() <= minW)
                {
                    inner.left = inner.right - minW;
                }
                break;
            case TOP:
                if(touchPoint.y > this.maxY - 100)
                {
                    break;
                }
                inner.top = (int) touchPoint.y;
                if(inner.height() <= minW)
                {
                    inner.top = inner.bottom - minW;
                }
                break;
            case RIGHT:
                if(touchPoint.x < this.minX + 100)
                {
                    break;
                }
                inner.right = (int) touchPoint.x;
                if(inner.width() <= minW)
                {
                    inner.right = inner.left + minW;
                }
                break;
            case BOTTOM:
                if(touchPoint.y < this.minY + 100)
                {
                    break;
                }
                inner.bottom = (int) touchPoint.y;
                if(inner.height() <= minW)
                {
                    inner.bottom = inner.top + minW;
                }
                break;
            case LEFT_TOP:
                // The touch must stay more than 75 left of the right edge; closer than that, or
                // past it, the bounds stay as they are.
                if(touchPoint.x > inner.right || touchPoint.x + 75 > inner.right)
                {
                    break;
                }
                if(touchPoint.x > this.maxX - 100)
                {
                    break;
                }
                if(touchPoint.y > this.maxY - 100)
                {
                    break;
                }
                // The diagonal decides which axis drives. Above it, the touch y sets the top and
                // the left follows from ratio; otherwise the touch x sets the left and the top
                // follows.
                float diagY = this.diagonalYFromRight(touchPoint.x, inner);
                if(touchPoint.y < diagY)
                {
                    inner.top = (int) touchPoint.y;
                    if(inner.height() < minH)
                    {
                        inner.top = inner.bottom - minH;
                    }
                    inner.left = inner.right - (int) (inner.height() * ratio);
                }
                else
                {
                    inner.left = (int) touchPoint.x;
                    if(inner.width() < minW)
                    {
                        inner.left = inner.right - minW;
                    }
                    inner.top = inner.bottom - (int) (inner.width() / ratio);
                }
                // If keeping the ratio pushed a side below its minimum, the short side is pinned
                // to its minimum and the other side is derived from it. With ratio 2, the height
                // becomes 156 and the width 312.
                if(inner.width() < minW || inner.height() < minH)
                {
                    if(ratio >= 1)
                    {
                        inner.top = inner.bottom - minH;
                        inner.left = inner.right - (int) (inner.height() * ratio);
                    }
                    else
                    {
                        inner.left = inner.right - minW;
                        inner.top = inner.bottom - (int) (inner.width() / ratio);
                    }
                }
                break;
            case RIGHT_TOP:
                // Mirror of LEFT_TOP: the touch must stay more than 75 right of the left edge, and
                // the right edge follows the ratio.
                if(touchPoint.x < inner.left || touchPoint.x - 75 < inner.left)
                {
                    break;
                }
                if(touchPoint.x < this.minX + 100)
                {
                    break;
                }
                if(touchPoint.y > this.maxY - 100)
                {
                    break;
                }
                diagY = this.diagonalYFromLeft(touchPoint.x, inner);
                if(touchPoint.y < diagY)
                {
                    inner.top = (int) touchPoint.y;
                    if(inner.height() < minH)
                    {
                        inner.top = inner.bottom - minH;
                    }
                    inner.right = inner.left + (int) (inner.height() * ratio);
                }
                else
                {
                    inner.right = (int) touchPoint.x;
                    if(inner.width() < minW)
                    {
                        inner.right = inner.left + minW;
                    }
                    inner.top = inner.bottom - (int) (inner.width() / ratio);
                }
                if(inner.width() < minW || inner.height() < minH)
                {
                    if(ratio >= 1)
                    {
                        inner.top = inner.bottom - minH;
                        inner.right = inner.left + (int) (inner.height() * ratio);
                    }
                    else
                    {
                        inner.right = inner.left + minW;
                        inner.top = inner.bottom - (int) (inner.width() / ratio);
                    }
                }
                break;
            case LEFT_BOTTOM:
                if(touchPoint.x > inner.right || touchPoint.x + 75 > inner.right)
                {
                    break;
                }
                if(touchPoint.x > this.maxX - 100)
                {
                    break;
                }
                if(touchPoint.y < this.minY + 100)
                {
                    break;
                }
                // LEFT_BOTTOM tests against the bottom-left to top-right diagonal. Above it the
                // touch x drives the left, and below it the touch y drives the bottom.
                diagY = this.diagonalYFromLeft(touchPoint.x, inner);
                if(touchPoint.y < diagY)
                {
                    inner.left = (int) (touchPoint.x);
                    if(inner.width() < minW)
                    {
                        inner.left = inner.right - minW;
                    }
                    inner.bottom = inner.top + (int) (inner.width() / ratio);
                }
                else
                {
                    inner.bottom = (int) touchPoint.y;
                    if(inner.height() < minH)
                    {
                        inner.bottom = inner.top + minH;
                    }
                    inner.left = inner.right - (int) (inner.height() * ratio);
                }
                if(inner.width() < minW || inner.height() < minH)
                {
                    if(ratio >= 1)
                    {
                        inner.bottom = inner.top + minH;
                        inner.left = inner.right - (int) (inner.height() * ratio);
                    }
                    else
                    {
                        inner.left = inner.right - minW;
                        inner.bottom = inner.top + (int) (inner.width() / ratio);
                    }
                }
                break;
            case RIGHT_BOTTOM:
                if(touchPoint.x < inner.left || touchPoint.x - 75 < inner.left)
                {
                    break;
                }
                if(touchPoint.x < this.minX + 100)
                {
                    break;
                }
                if(touchPoint.y < this.minY + 100)
                {
                    break;
                }
                // For bounds (0,0,400,200) with ratio 2 and a touch at (300,50), diagY is 150. The
                // touch is above it, so right becomes 300 and bottom 150. The height 150 is under
                // 156, so bottom becomes 156 and right becomes 312.
                diagY = this.diagonalYFromRight(touchPoint.x, inner);
                if(touchPoint.y < diagY)
                {
                    inner.right = (int) touchPoint.x;
                    if(inner.width() < minW)
                    {
                        inner.right = inner.left + minW;
                    }
                    inner.bottom = inner.top + (int) (inner.width() / ratio);
                }
                else
                {
                    inner.bottom = (int) touchPoint.y;
                    if(inner.height() < minH)
                    {
                        inner.bottom = inner.top + minH;
                    }
                    inner.right = inner.left + (int) (inner.height() * ratio);
                }

                if(inner.width() < minW || inner.height() < minH)
                {
                    if(ratio >= 1)
                    {
                        inner.bottom = inner.top + minH;
                        inner.right = inner.left + (int) (inner.height() * ratio);
                    }
                    else
                    {
                        inner.right = inner.left + minW;
                        inner.bottom = inner.top + (int) (inner.width() / ratio);
                    }
                }
                break;
        }
        return inner;
    }

    /**
     * Bound all the diagonally moving handles
     * @param x
     * @param rect
     * @return
     */
    private float diagonalYFromLeft(float x, RectF rect)
    {
        // Gives y on the line from bottom-left to top-right at x: at left it returns bottom, and
        // at right it returns top. The offset is truncated to int.
        int dx = (int) (rect.height() * (x - rect.left) / rect.width());

        return rect.bottom - dx;
    }

    private float diagonalYFromRight(float x, RectF rect)
    {
        // Gives y on the line from top-left to bottom-right at x: at right it returns bottom, at
        // left it returns top. For rect (0,0,400,200), x 300 gives 150.
        int dx = (int) (rect.height() * (rect.right - x) / rect.width());

        return rect.bottom - dx;
    }

    /**
     *
     * @param point
     * @return
     */
    protected TransformHandle hitTestHandle(Point2 point, int n)
    {
        // Tests handles from index 1 onward in enum order and returns the first whose 2n square
        // contains the point. handles[0] comes back on a miss or when the selection is not an
        // ImageSprite, and onTouchEvent treats that value as INNER.
        TransformHandle[] handles = TransformHandle.values();
        if(this.selected instanceof ImageSprite)
        {
            for (int i = 1; i < handles.length; i++)
            {
            // The bounds and the point are truncated to int before the containment test.
            Rect drag = new Rect((int) this.selected.getBounds2().left,
                    (int) this.selected.getBounds2().top,
                    (int) this.selected.getBounds2().right,
                    (int) this.selected.getBounds2().bottom);
            Rect hit = handleRect(handles[i], n, drag);
            if(hit.contains((int) point.x, (int) point.y))
            {
                return handles[i];
            }
            }
        }
        return handles[0];
    }

    /**
     * Redraw the selected shape on the interactive layer
     *
     * @param viewport
     */
    public void refresh(ViewportBase viewport)
    {
        // Layer 1 is refilled with only the selection, then the view is invalidated so drawLayer
        // composites it again.
        viewport.layers.clearLayer(1);
        viewport.layers.addToLayer(1, this.selected);
        viewport.invalidateView();
    }

    @Override
    public void onEnabledChanged(boolean enabled)
    {
        // Stores the flag as given.
        this.enabled = enabled;
    }

    public void setListener(SelectionListener listener)
    {
        // Replaces any earlier listener; null turns notifications off.
        this.listener = listener;
    }
}
