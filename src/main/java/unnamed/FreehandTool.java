/*
 * Turns touch events into freehand strokes drawn over three layer bitmaps: bitmap 1 holds a stroke
 * in progress (erasers draw on 0), bitmap 0 the committed drawing, and bitmap 2 is drawn beneath
 * both. onTouchEvent sends DOWN, MOVE, UP and CANCEL to beginStroke, continueStroke, endStroke and
 * cancelStroke, each returning a dirty rect that it maps to layer space and repaints. Samples pass
 * through collectPoints and addSamplePoint, which draw each newly dirty part at once; endStroke
 * draws twice more, may queue an undo snapshot, and copies bitmap 1 into bitmap 0. The stroke,
 * pointerId and drawElapsed fields carry one stroke's state across these calls.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.LinkedList;
import java.util.Vector;

/**
 * Turns touch events into strokes and draws them onto the layer bitmaps.
 */
public class FreehandTool implements CanvasEventListener
{
	/**
	 * Set by beginStroke and cleared by endStroke and cancelStroke; endStroke refreshes the
	 * toolbar's undo and redo state only while it is still true.
	 */
	private boolean isDrawing = false;
	protected Stroke stroke;
	/**
	 * Id of the pointer that began the stroke, or -1 when none is tracked; MOVE and UP events
	 * whose first pointer has another id are ignored.
	 */
	protected int pointerId = -1;
	/**
	 * Non-null only for an eraser stroke begun while viewInfo is enabled; drawCursor uses it for
	 * the outline, and like a non-cacheable stroke it makes every draw invalidate layer 1 first.
	 */
	protected Paint eraserPaint;
	/**
	 * Milliseconds spent in drawStroke for the current stroke, reset in beginStroke; endStroke
	 * compares it with the sample count to decide on an undo snapshot.
	 */
	protected long drawElapsed;
	/**
	 * Taken from viewInfo's timeout when a stroke begins; a highlighter stroke is split only while
	 * this is below its trail point count.
	 */
	protected long lastSampleTime;

	/**
	 * While true, drawLayer leaves out bitmap 1.
	 */
	private boolean suppressed = false;

	protected Paint paint;
	
	public FreehandTool()
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}
	
	@Override
	public void onSelectionChanged(ViewportBase sender, boolean selected)
	{
		if (!selected)
		{
			// Losing selection finishes any open stroke but leaves it current.
			completeStroke(sender);
		}
		else
		{
			// Strokes, images and texts are collected before the flush and added back after it;
			// strokes return at index 0 only when a fixed bitmap exists, after that bitmap is
			// redrawn onto canvas 0.
			LinkedList strokes = sender.layers.findAll(Stroke.class);
			LinkedList images = sender.layers.findAll(ImageSprite.class);
			LinkedList texts = sender.layers.findAll(TextItem.class);
			sender.layers.flush();
			
			if(((SpriteLayer)sender.layers).fixedBitmap != null) {
				sender.layers.canvasAt(0).drawBitmap(sender.layers.fixedBitmap, 0, 0, null);
				sender.layers.addAll(0, strokes);
			}

			sender.layers.addAll(2, images);
			sender.layers.addAll(2, texts);
			
			sender.layers.clearLayer(1);
			sender.invalidateView();
		}
	}

	@Override
	public void onBoundsChanged(ViewportBase sender, Rect bounds)
	{
		sender.invalidateView();
	}

	@Override
	public void drawLayer(ViewportBase sender, Canvas canvas)
	{
		// Bitmaps are drawn in the order 2, 0, 1, so the stroke being drawn lies on top; null
		// bitmaps are skipped.
		Bitmap finished = sender.layers.bitmapAt(2);
		Bitmap layer = sender.layers.bitmapAt(0);
		Bitmap strokes = sender.layers.bitmapAt(1);
		
		if (suppressed)
		{
			if (finished != null)
				canvas.drawBitmap(finished, 0,0, paint);
			if (layer != null)
				canvas.drawBitmap(layer, 0,0, paint);
		}
		else
		{
			if (finished != null)
				canvas.drawBitmap(finished, 0,0, paint);
			if (layer != null)
				canvas.drawBitmap(layer, 0,0, paint);
			if (strokes != null)
				canvas.drawBitmap(strokes, 0,0, paint);
		}

		drawCursor(sender, canvas);
		
	}
	
	@Override
	public boolean onTouchEvent(ViewportBase sender, MotionEvent event)
	{
		RectF invalid = null;
		// getAction keeps the pointer index bits, so apart from the remapped POINTER_UP, pointer
		// events such as ACTION_POINTER_DOWN fall to the default case.
		int eventAction = event.getAction();

		// A secondary pointer going up is handled like ACTION_UP
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
			eventAction = MotionEvent.ACTION_UP;

		switch (eventAction)
		{
		case MotionEvent.ACTION_DOWN:
			pointerId = event.getPointerId(0);
			invalid = beginStroke(sender, event);
			break;

		case MotionEvent.ACTION_UP:
			
			// An UP whose first pointer is not the tracked one leaves invalid null, so the event
			// is reported unhandled.
			if (pointerId != event.getPointerId(0))
				break;

			invalid = endStroke(sender, event);
			// endStroke leaves stroke set when the lifted pointer is not the tracked one;
			// pointerId is then kept so later events still match.
			if (stroke == null)
				pointerId = -1;
			break;

		case MotionEvent.ACTION_CANCEL:
			invalid = cancelStroke(sender, event);
			break;

		case MotionEvent.ACTION_MOVE:
			if (pointerId != event.getPointerId(0))
				break;
			invalid = continueStroke(sender, event);
			
			break;
		default:
			// Other actions are consumed with an empty rect, which repaints nothing.
			invalid = new RectF();
			break;
		}

		if (invalid != null)
		{
			// Highlighter strokes are split while moving: the current stroke is
			// ended and a new one is begun at the same position
			if (stroke != null && stroke.getBrushType() == BrushType.Hightlighter && event.getAction() == MotionEvent.ACTION_MOVE && 
					lastSampleTime < stroke.getTrailPoints().size())
			{
				// Both synthetic events are recycled after use, and their rects are joined to
				// invalid so the end of the old stroke and the start of the new one are both
				// repainted.
				MotionEvent up = MotionEvent.obtain (event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_UP, event.getX(), event.getY(), 0);
				RectF endRect = endStroke(sender, up);
				invalid.union(endRect);
				up.recycle();
				MotionEvent down = MotionEvent.obtain (event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_DOWN, event.getX(), event.getY(), 0);
				RectF beginRect = beginStroke(sender, down);
				invalid.union(beginRect);
				down.recycle();
			}
			
			if (!invalid.isEmpty()) {
				// The rect is mapped through the layers before widening; an eraser's inset by
				// minus half its size then doubles each side about the center, e.g. 20 by 10
				// becomes 40 by 20.
				invalid = sender.layers.toLayerRect(invalid);
				// Eraser strokes invalidate a wider area
				if (stroke != null && stroke.getBrushType() == BrushType.Eraser)
					invalid.inset(-invalid.width() * 0.5F,-invalid.height() * 0.5F);
				View view = sender.viewInfo.getView();
				if (view != null) {
				
					// With a parent, invalidateChild gets the rounded-out rect as is; otherwise
					// invalidateRect widens it by a pixel and shifts it by the viewport bounds.
					ViewParent parent = view.getParent();
					if (parent != null) {
						Rect viewRect = new Rect();
						invalid.roundOut(viewRect);
						parent.invalidateChild(view, viewRect);
					} else {
						sender.invalidateRect(invalid);
					}
				} else {
					sender.invalidateRect(invalid);
				}
			}
		}

		
		// False only when a MOVE or UP from an untracked first pointer was skipped.
		return invalid != null;
	}
	
	/**
	 * Marks the current stroke finished, empties layer 1, pops the layers' stroke list when it has
	 * entries and removes the stroke from the layers; does nothing without a stroke.
	 */
	public void finishStroke(ViewportBase sender)
	{
		if (stroke != null)
		{
			stroke.finish();
			stroke.finished = true;
	    	sender.layers.clearLayer(1);
	    	LinkedList strokes = sender.layers.getStrokes();
	    	if (strokes != null && !strokes.isEmpty()) {
	    		sender.layers.getStrokes().pop();
	    	}
			sender.layers.removeItem(stroke, false);
			
			stroke = null;
		}
	}
	
	protected RectF beginStroke (ViewportBase sender, MotionEvent event)
	{
		drawElapsed = 0;
		lastSampleTime = sender.viewInfo.getTimeoutMs();

		pointerId = event.getPointerId(0);
		DeviceType dt = sender.viewInfo.getDrawMode();
		stroke = sender.fixedStroke.createStroke(sender.viewInfo.getBrushType(), sender.viewInfo.getPressureMode(), dt, sender.viewInfo.getWidth(), sender.viewInfo.getColor());
		
		stroke.index = -1;

		// Finger strokes take sizes and a pressure curve; other devices take size and alpha value
		// tables.
		if (dt == DeviceType.Hand)
		{
			stroke.setSizes(sender.viewInfo.getSizes());
			stroke.setPressureCurve(sender.viewInfo.getPressureCurve());
		}
		else
		{
			stroke.setSizeValues(sender.viewInfo.getSizeValues());
			stroke.setAlphaValues(sender.viewInfo.getAlphaValues());
		}
		
		stroke.setMetaState(event.getMetaState());
		// The outline paint is a 1-pixel black stroke; for other brushes it is cleared so
		// drawCursor draws nothing.
		if (stroke.getBrushType() == BrushType.Eraser && sender.viewInfo.isEnabled())
		{
			eraserPaint = new Paint();
			eraserPaint.setAntiAlias(true);
			eraserPaint.setColor(Color.BLACK);
			eraserPaint.setStyle(Paint.Style.STROKE);
			eraserPaint.setStrokeWidth(1);
		}
		else
			eraserPaint = null;
		// The stroke joins the layers before its first point is collected from the DOWN event.
		sender.layers.addItem(stroke, true);

		isDrawing = true;

		if (sender.viewInfo.isDirty())
		{
			stroke.setDirty(true);
		}
		
		return collectPoints(sender, event);
	}
	
	protected RectF continueStroke (ViewportBase sender, MotionEvent event)
	{
		if (stroke == null)
			return new RectF();
		return collectPoints(sender, event);
	}
	
	protected RectF endStroke (ViewportBase sender, MotionEvent event) {
		if (stroke == null) {
			return new RectF();
		}
		
			int action = event.getAction();
			// Decodes which pointer index the action refers to; for a plain ACTION_UP it is 0.
			int actionIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int pointerCount = event.getPointerCount();
			int pointerIndex = -1;

			for (int i = 0; i < pointerCount; i++) {
				if (pointerId == event.getPointerId(i)) {
					pointerIndex = i;
					break;
				}
			}
			// The stroke ends only when the lifted pointer is the tracked one: with id 3 at index
			// 1 and a POINTER_UP for index 0, 0 differs from 1, so an empty rect is returned and
			// the stroke stays open.
			if (pointerIndex == -1 || actionIndex != pointerIndex)
				return new RectF();
			
			RectF invalid;

			// Clearing pointerId first makes collectPoints miss the pointer, so it appends the UP
			// position straight to strokePoints and returns an empty rect.
			pointerId = -1;

			invalid = new RectF(collectPoints(sender, event));
			if (!stroke.isCacheable() || eraserPaint != null)
				sender.layers.invalidateLayer (1, invalid);
			// Eraser strokes are drawn onto layer 0, all others onto layer 1.
			int canvasIndex = (stroke.getBrushType() == BrushType.Eraser ? 0 : 1);
			long drawStart = System.currentTimeMillis();
			sender.layers.drawStroke(canvasIndex, stroke, invalid);
			drawElapsed += (System.currentTimeMillis() - drawStart);

			// The rect from finish is joined so the closing part is repainted too.
			invalid.union(stroke.finish());
			
			if (!stroke.isCacheable() || eraserPaint != null)
				sender.layers.invalidateLayer (1, invalid);

			long finishStart = System.currentTimeMillis();
			// Solid and eraser strokes are flagged finishing, and layer 1 invalidated, before the
			// second draw; other types are flagged only after it.
			if (stroke.getBrushType() == BrushType.Solid || stroke.getBrushType() == BrushType.Eraser)
			{
				stroke.setFinishing(true);
				sender.layers.invalidateLayer (1, invalid);
			}
			sender.layers.drawStroke(canvasIndex, stroke, invalid);
			drawElapsed += (System.currentTimeMillis() - finishStart);
			
			stroke.setFinishing(true);
			long sampleCount = sender.viewInfo.getSampleCount();
			if (stroke.getBrushType() != BrushType.Eraser)
			{
				// Cacheable strokes that took long to draw get an undo snapshot
				if (stroke.isCacheable() && drawElapsed > sampleCount)
				{
					// The snapshot must be taken before commitStrokeToLayer, which clears layer 1.
					saveUndoSnapshot(sender);
				}
				// Eraser strokes were drawn into layer 0 already and need no commit.
				commitStrokeToLayer (sender);
			}
			if (isDrawing && sender.toolbar != null)
				sender.toolbar.setUndoRedo(sender.layers.canUndo(), sender.layers.canRedo());

			isDrawing = false;
			stroke = null;
			return invalid;
	}
	
	/**
	 * Copies the stroke's area of the stroke layer into layer 0 and clears
	 * the stroke layer.
	 * 
	 * @param sender The viewport holding the layers
	 */
	protected void commitStrokeToLayer (ViewportBase sender)
	{
		Bitmap strokes = sender.layers.bitmapAt(1);
		// Restrict to the bounds then copy the intersection
		RectF r = stroke.getBounds();
		Rect iRect = new Rect();
		r.roundOut(iRect);
		// Clamping example: bounds rounded out to (-4, 5, 41, 7) on a 30-pixel-wide bitmap give
		// (0, 5, 30, 7).
		iRect.left = Math.max(0, iRect.left);
		iRect.top = Math.max(0, iRect.top);
		iRect.right = Math.min(strokes.getWidth(), iRect.right);
		iRect.bottom = Math.min(strokes.getHeight(), iRect.bottom);
		// An empty width or height is widened to one pixel, e.g. left = right = 0 gives right 1.
		if (iRect.width() <= 0)
			iRect.right = iRect.left + 1;
		if (iRect.height() <= 0)
			iRect.bottom = iRect.top + 1;

		Canvas dest = sender.layers.canvasAt(0);
		dest.save();
		// The clip makes only the stroke's area of layer 1 land on layer 0, though the whole
		// bitmap is drawn.
		dest.clipRect(iRect);
		dest.drawBitmap(strokes, 0, 0, null);
		dest.restore();
		
		sender.layers.clearLayer(1);
	}


	/**
	 * Queues a copy of the stroke's area of the stroke layer on the cache queue.
	 */
	protected void saveUndoSnapshot (ViewportBase sender)
	{
		Bitmap strokes = sender.layers.bitmapAt(1);
		
		RectF r = stroke.getBounds();
		Rect iRect = new Rect();
		r.roundOut(iRect);
		// Clamped and widened as in commitStrokeToLayer, so createBitmap is asked for at least one
		// pixel each way.
		iRect.left = Math.max(0, iRect.left);
		iRect.top = Math.max(0, iRect.top);
		iRect.right = Math.min(strokes.getWidth(), iRect.right);
		iRect.bottom = Math.min(strokes.getHeight(), iRect.bottom);
		if (iRect.width() <= 0)
			iRect.right = iRect.left + 1;
		if (iRect.height() <= 0)
			iRect.bottom = iRect.top + 1;

		Bitmap subset = Bitmap.createBitmap(strokes, iRect.left, iRect.top, iRect.width(), iRect.height());
		// The pixel copy is queued together with the stroke it came from.
		sender.layers.cacheQueue.enqueue(new CacheRequest(stroke, subset));
	}

	protected RectF cancelStroke (ViewportBase sender, MotionEvent event)
	{
		if (stroke == null)
			return new RectF();
		// Tablet cancels end the stroke normally instead of discarding it.
		if (stroke.getDeviceType() == DeviceType.Tablet)
			return endStroke (sender, event);

		// Other strokes are finished and then discarded: the last history entry is removed, layer
		// 1 cleared, and the stroke list popped when redo is possible.
		stroke.finish();
		stroke.setFinishing(true);
		// The stroke's bounds are returned so its discarded area is repainted.
		RectF invalid = new RectF(stroke.getBounds());

		sender.layers.getHistory().removeLast();
		sender.layers.clearLayer(1);
		if (sender.canRedo()) {
			sender.layers.getStrokes().pop();
		}

		stroke = null;
		pointerId = -1;
		isDrawing = false;
		
		return invalid;
	}
	
	/**
	 * Finishes the in-progress stroke if it is not finished yet.
	 */
	public void completeStroke(ViewportBase sender)
	{
		if (stroke != null && !stroke.isFinished())
		{
			// Unlike finishStroke, the stroke stays current and in the layers; only its finishing
			// rect is repainted.
			RectF invalid = stroke.finish();
			stroke.setFinishing(true);
			sender.invalidateRect(sender.layers.toLayerRect(invalid));
		}
	}
	
	protected RectF collectPoints(ViewportBase sender, MotionEvent event)
	{
		Point2 s = new Point2();
		PointF mouseCursor;
		// Tablet samples are offset by the last cursor position, other devices by zero.
		if (sender.viewInfo.getDrawMode() == DeviceType.Tablet)
			mouseCursor = sender.viewInfo.getLastPosition();
		else
			mouseCursor = new Point2 ();
		RectF path = new RectF();

		int pointerIndex, pc = event.getPointerCount();
		BrushType bt = stroke.getBrushType();
		
		for (pointerIndex = 0; pointerIndex < pc; pointerIndex++)
			if (pointerId == event.getPointerId(pointerIndex))
				break;
		if (pointerIndex == pc)
			pointerIndex = -1;
		
		if (pointerIndex == -1)
		{
			// The tracked pointer is not in this event: append the event position as a stroke point
			s.set(event.getX(), event.getY());
			Point2 p = sender.layers.toLayerPoint(s);
			float dist =  (((StrokePoint)stroke.strokePoints.lastElement ()).x-((StrokePoint)stroke.strokePoints.get(stroke.strokePoints.size()-1)).x)
					* (((StrokePoint)stroke.strokePoints.lastElement ()).x-((StrokePoint)stroke.strokePoints.get(stroke.strokePoints.size()-1)).x)
					+  (((StrokePoint)stroke.strokePoints.lastElement ()).y-((StrokePoint)stroke.strokePoints.get(stroke.strokePoints.size()-1)).y)
					*  (((StrokePoint)stroke.strokePoints.lastElement ()).y-((StrokePoint)stroke.strokePoints.get(stroke.strokePoints.size()-1)).y);
			dist = (float) Math.sqrt(dist);
			
			// The point goes into strokePoints without addPoint, so nothing is drawn or marked
			// dirty and the returned rect stays empty.
			stroke.strokePoints.add ( new StrokePoint(p.x, p.y, event.getPressure(), event.getEventTime(), dist));
			return path;
		}

		int historySize = event.getHistorySize();
		// Batched historical samples go first, oldest first, then the current one, keeping points
		// in time order.
		for (int i=0 ; i < historySize; i++) {
			s.set(event.getHistoricalX(i), event.getHistoricalY(i));
			addSamplePoint(sender, path, s, mouseCursor, bt, event.getHistoricalPressure(i), event.getHistoricalEventTime(i));
		}
		s.set(event.getX (), event.getY ());
		addSamplePoint(sender, path, s, mouseCursor, bt, event.getPressure(), event.getEventTime());

		return path;
	}
	
	protected void addSamplePoint(ViewportBase sender, RectF path,
								  Point2 s, PointF mouseCursor,
								  BrushType bt, float pressure, long eventTime) {
		// Example: touch (100, 50) with cursor (0, 0) and bounds origin (20, 10) gives (80, 40)
		// before toLayerPoint.
		s.offset(mouseCursor.x, mouseCursor.y);
		Rect clipBounds = sender.viewInfo.getBounds ();
		s.offset(-clipBounds.left, -clipBounds.top);
		s = sender.layers.toLayerPoint(s);

		// Pressure is scaled from 0 to 1 up to 0 to 255, e.g. 0.5 becomes 127.5; only when
		// addPoint reports a change is the dirty part flushed, drawn and joined to path.
		if (stroke.addPoint(s.x, s.y, pressure * 255f, eventTime, false)) {
			RectF dirty = stroke.flushDirty(true);
			path.union(dirty);
			drawDirtyRegion(sender, dirty, bt);
		}
	}

	protected void drawDirtyRegion(ViewportBase sender, RectF dirty,
			BrushType bt)
	{
		// Same rule as endStroke: layer 1 is invalidated first for non-cacheable strokes and for
		// an eraser with an outline; the draw time is added to drawElapsed.
		if (!stroke.isCacheable() || eraserPaint != null)
			sender.layers.invalidateLayer (1, dirty);
		int canvasIndex = (stroke.getBrushType() == BrushType.Eraser ? 0 : 1);
		long drawStart = System.currentTimeMillis();
		sender.layers.drawStroke(canvasIndex, stroke, dirty);
		drawElapsed += (System.currentTimeMillis() - drawStart);
	}
	
	/**
	 * Draws the eraser outline at the last trail point of the current stroke.
	 */
	protected void drawCursor(ViewportBase sender, Canvas canvas)
	{
		if (stroke == null || !sender.isVisible()) return;
		Vector points = stroke.getTrailPoints();

		// The outline shows only while an eraser stroke is unfinished and has trail points, as a
		// circle at the last one with its radius.
		if (eraserPaint != null && !stroke.isFinished() && !points.isEmpty())
		{
			TrailPoint lastStroke = (TrailPoint)points.lastElement();
			canvas.drawCircle(lastStroke.x, lastStroke.y, lastStroke.radius, eraserPaint);
		}
	}

	@Override
	public void onEnabledChanged(boolean enabled)
	{
		// Stores the flag as given, so enabled true suppresses bitmap 1 in drawLayer.
		suppressed = enabled;
	}

	public Stroke getStroke() {
		return stroke;
	}
}
