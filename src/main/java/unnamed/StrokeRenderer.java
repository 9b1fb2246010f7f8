package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Vector;

/**
 * Renders a stroke as closed outline segments
 * connected by joins and decorated by caps
 */
class StrokeRenderer implements Renderer {

	private Stroke stroke;
	private Paint paint;

	private Path outline;
	private Path segmentPath;

	private Vector<TimedPoint> timedPoints;
	private Vector<TrailPoint> trailPoints;
	private Vector<Integer> drawnIndices;
	private RectF bounds;
	private RectF lastBounds;

	private PathVisitor joinVisitor;
	private PathCallback capCallback;

	private Renderable renderable;

	private TrailPoint lastPoint;

	/**
	 * Attaches this renderer to the given stroke
	 */
	@Override
	public void attach(Stroke parent) {

		this.stroke = parent;
		// The paint must be set before initJoinAndCap, which reads its join and cap.
		this.paint = this.stroke.getPaint();

		this.timedPoints = this.stroke.getTimedPoints();
		this.trailPoints = this.stroke.getTrailPoints();

		this.drawnIndices = new Vector<Integer>();
		this.segmentPath = new Path();
		this.outline = new Path();
		this.bounds = new RectF();
		this.initJoinAndCap();
		this.initSegmenter();
	}

	/**
	 * Initializes the join and caps used to connect line segments
	 */
	private void initJoinAndCap() {

		// Set the join-type to use when connecting
		// line segments
		Paint.Join joinType = this.paint.getStrokeJoin();

		// Other joins (MITER) leave joinVisitor null.
		if (joinType == Paint.Join.ROUND) {

			// Use round join algorithm
			this.joinVisitor = new RoundJoinStroker();

		} else if (joinType == Paint.Join.BEVEL) {

			// Use bevel join algorithm
			this.joinVisitor = new LinePathVisitor();
		}

		// Set the cap-type to decorate path ends
		Paint.Cap capType = this.paint.getStrokeCap();

		// BUTT caps leave capCallback null.
		if (capType == Paint.Cap.ROUND) {

			// Use round cap algorithm
			this.capCallback = new CirclePathDrawer();

		} else if (capType == Paint.Cap.SQUARE) {

			this.capCallback = new DotPathAppender();
		}
	}

	/**
	 * Initializes the shape used to interpolate points
	 */
	private void initSegmenter() {

		// Create the shape
		switch (this.stroke.getBrushType()) {

		// Solid, and any type not listed here, gets a NullShape.
		case Solid:
		default:
			this.renderable = new NullShape();
			break;

		case Hightlighter:
			this.renderable = new StrokeTailRenderer();
			break;
		}

		this.renderable.attach(this.stroke);
		this.lastBounds = new RectF();
	}

	/**
	 * Draws one or more line segments between the last 2
	 * points in the raw line-trail
	 *
	 * @param startIndex  index from which to start drawing
	 * @param fromWriter  true to connect segments with the join visitor
	 */
	public RectF appendSegment(int startIndex, boolean fromWriter) {

		// Check whether the paths are valid
		if (this.segmentPath == null || this.outline == null ||
			this.trailPoints.isEmpty()) {

			// return null bounds
			return new RectF();
		}

		// startIndex 0 starts the stroke, -1 finishes it, and any other value continues from that
		// trail index. segmentPath holds only this call's piece, while outline keeps every piece.
		boolean useVisitor = fromWriter;
		RectF localBounds = new RectF();

		// Rewind segment
		this.segmentPath.reset();

		if (startIndex == 0) {

			TimedPoint firstTimedPoint = this.timedPoints.firstElement();
			int timedCount = this.timedPoints.size();

			if (timedCount >= 2) {

				// Initialize the shape w. 2 points
				localBounds = this.renderable.getBounds(true);
				this.renderable.getPath(true);
			}

			// Start the outline at the first point
			// and cap the start of the segment
			this.outline.moveTo(firstTimedPoint.posX, firstTimedPoint.posY);
			// The start cap goes into segmentPath, so it is drawn with the first piece.
			this.capCallback.onPathPoint(this.stroke, this.segmentPath, this.trailPoints.firstElement());

		} else if (startIndex == -1) {

			// Close the line segment by adding
			// a final trail-point to act as a cap

			if (!this.trailPoints.isEmpty()) {

				this.capCallback.onPathPoint(this.stroke, this.segmentPath, this.trailPoints.lastElement());
				localBounds = this.renderable.getBounds(false);
			}

		} else {

			// Draw join to connect this and last segment
			if (useVisitor) {
				this.drawnIndices.add(startIndex);
				this.joinVisitor.visit(this.stroke, startIndex, this.segmentPath, this.lastPoint);

			} else {

				// Bridges from the previous call's last edge points so consecutive pieces meet
				// without a gap.
				this.segmentPath.moveTo(this.lastPoint.x2, this.lastPoint.y2);
				this.segmentPath.lineTo(this.lastPoint.x1, this.lastPoint.y1);
			}
		}

		if (startIndex != -1) {

			// Draw the path of the line segments on the bitmap
			int size = this.trailPoints.size();
			TrailPoint thisTrailPoint = null;

			// Check if the trail contains only 1 point
			if (size == 1) {

				// Finalize the segment path
				this.segmentPath.close();

				// Save the segment path locally
				this.outline.addPath(this.segmentPath);

				// Save this point to draw the next segment
				this.lastPoint = this.trailPoints.firstElement();

				// NOTE: FOR 1 POINT, LOCAL BOUNDS ARE IGNORED
				return new RectF();
			}

			// Draw a line between 2 consecutive points
			for (int i = startIndex; i < size; i++) {

				// The forward pass walks the x1/y1 edge. The backward pass below walks the x2/y2
				// edge, and close() joins them into one filled polygon.
				thisTrailPoint = (TrailPoint)this.trailPoints.get(i);

				// Draw line segment to next trail-point
				this.segmentPath.lineTo(thisTrailPoint.x1, thisTrailPoint.y1);
			}

			// Save this point to draw the next segment
			if (thisTrailPoint != null) {
				// Stored as a new TrailPoint rather than the list element. The one-point case
				// above stores the element itself.
				this.lastPoint = new TrailPoint(thisTrailPoint);
			}

			thisTrailPoint = this.trailPoints.get(size - 1);

			// Draw the inner trail
			for (int i = size - 1; i >= startIndex; i--) {

				thisTrailPoint = (TrailPoint)this.trailPoints.get(i);

				// Draw line segment to next trail-point
				this.segmentPath.lineTo(thisTrailPoint.x2, thisTrailPoint.y2);
			}

			this.segmentPath.close();
		}

		// Save the segment path locally
		// for future renders to use
		this.outline.addPath(this.segmentPath);

		// Recalculate cached bounds
		this.updateBounds();

		// Reset the line segment
		if (startIndex == -1) {

			this.segmentPath.reset();
		}

		// The previous local bounds are added too, so the area of the last animated shape gets
		// repainted.
		if (!localBounds.isEmpty()) {

			this.bounds.union(localBounds);
			this.bounds.union(this.lastBounds);
			this.stroke.getBounds2().union(localBounds);
			this.lastBounds = localBounds;
		}

		// Check the brush type
		if (this.stroke.getBrushType() == BrushType.Blur ||
			this.stroke.getBrushType() == BrushType.Emboss) {

			// Return the parent's bounds instead
			return this.stroke.getBounds2();
		}

		return this.bounds;
	}

	/**
	 * Draws one or more line segments between the last 2
	 * points in the raw line-trail
	 *
	 * @param startIndex  index from which to start drawing
	 * @param fromWriter  true to connect segments with the join visitor
	 */
	@Override
	public RectF invalidate(int startIndex, boolean fromWriter) {

		// Check whether the paths are valid
		if (this.segmentPath == null || this.outline == null ||
			this.trailPoints.isEmpty()) {

			// return null bounds
			return new RectF();
		}

		boolean useVisitor = fromWriter;
		RectF localBounds = new RectF();

		// Rewind segment
		this.segmentPath.reset();

		if (startIndex == 0) {

			TimedPoint firstTimedPoint = this.timedPoints.firstElement();
			int timedCount = this.timedPoints.size();

			if (timedCount >= 2) {

				// Initialize the shape w. 2 points
				localBounds = this.renderable.getBounds(true);
				this.renderable.getPath(true);
			}

			// Start the outline at the first point
			// and cap the start of the segment
			this.outline.moveTo(firstTimedPoint.posX, firstTimedPoint.posY);
			this.capCallback.onPathPoint(this.stroke, this.segmentPath, this.trailPoints.firstElement());

		} else if (startIndex == -1) {

			// Close the line segment by adding
			// a final trail-point to act as a cap

			if (!this.trailPoints.isEmpty()) {

				this.capCallback.onPathPoint(this.stroke, this.segmentPath, this.trailPoints.lastElement());
				localBounds = this.renderable.getBounds(false);
			}

		} else {

			// Draw join to connect this and last segment
			this.drawnIndices.add(startIndex);

			if (useVisitor) {
				this.joinVisitor.visit(this.stroke, startIndex, this.segmentPath, this.lastPoint);

			} else {

				this.segmentPath.moveTo(this.lastPoint.x2, this.lastPoint.y2);
				this.segmentPath.lineTo(this.lastPoint.x1, this.lastPoint.y1);
			}
		}

		if (startIndex != -1) {

			// Draw the path of the line segments on the bitmap
			int size = this.trailPoints.size();
			TrailPoint thisTrailPoint = null;

			// Check if the trail contains only 1 point
			if (size == 1) {

				// Finalize the segment path
				this.segmentPath.close();

				// Save the segment path locally
				this.outline.addPath(this.segmentPath);

				// Save this point to draw the next segment
				this.lastPoint = this.trailPoints.firstElement();

				// NOTE: FOR 1 POINT, LOCAL BOUNDS ARE IGNORED
				return new RectF();
			}

			// Draw a line between 2 consecutive points
			for (int i = startIndex; i < size; i++) {

				thisTrailPoint = (TrailPoint)this.trailPoints.get(i);

				// Draw line segment to next trail-point
				this.segmentPath.lineTo(thisTrailPoint.x1, thisTrailPoint.y1);
			}

			// Save this point to draw the next segment
			if (thisTrailPoint != null) {
				this.lastPoint = new TrailPoint(thisTrailPoint);
			}

			// Draw the inner trail
			for (int i = size - 1; i >= startIndex; i--) {

				thisTrailPoint = (TrailPoint)this.trailPoints.get(i);

				// Draw line segment to next trail-point
				this.segmentPath.lineTo(thisTrailPoint.x2, thisTrailPoint.y2);
			}

			this.segmentPath.close();
		}

		if (startIndex == 0) {

			// Redraw the joins recorded so far
			for (int startIdx : this.drawnIndices) {
				// Replayed with a null tail. RoundJoinStroker then adds a circle at each recorded
				// index.
				this.joinVisitor.visit(this.stroke, startIdx, this.segmentPath, null);
			}
		}

		// Save the segment path locally
		// for future renders to use
		this.outline.addPath(this.segmentPath);

		// Recalculate cached bounds
		this.updateBounds();

		// Reset the line segment
		if (startIndex == -1) {

			this.segmentPath.reset();
			this.drawnIndices.clear();
			// Leaves the list empty and its capacity released, ready for the next stroke.
			this.drawnIndices.setSize(0);
			this.drawnIndices.trimToSize();
		}

		if (!localBounds.isEmpty()) {

			this.bounds.union(localBounds);
			this.bounds.union(this.lastBounds);
			this.stroke.getBounds2().union(localBounds);
			this.lastBounds = localBounds;
		}

		// Check the brush type
		if (this.stroke.getBrushType() == BrushType.Blur ||
			this.stroke.getBrushType() == BrushType.Emboss) {

			// Return the parent's bounds instead
			return this.stroke.getBounds2();
		}

		return this.bounds;
	}

	/**
	 * Draws this shape at the given position and size
	 *
	 * @param canvas     Canvas on which to draw the shape
	 * @param dirtyRect  Area to which drawing of the outline is clipped
     */
	@Override
	public void draw(Canvas canvas, RectF dirtyRect) {

		// Check if the cached path is valid
		if (this.segmentPath == null || this.outline == null ||
			this.paint == null) {

			// Drawing is disabled...
			return;
		}

		// Save canvas state to stack
		canvas.save();

		// Draw the line segment if in drawing-mode
		if (this.stroke.isDrawing() && !this.stroke.isErasing()) {

			// While drawing, only the newest piece is painted, plus a circle at the last edge
			// point for round joins.
			if (this.paint.getStrokeJoin() == Paint.Join.ROUND) {

				// Draw a circle in place of the last round-join
				if (this.lastPoint != null) {
					canvas.drawCircle(this.lastPoint.x, this.lastPoint.y, this.lastPoint.radius, this.paint);
				}
			}

			// Draw the animated shape
			if (this.timedPoints.size() == 4) {
				// The animated shape is drawn only when exactly 4 timed points exist.
				this.renderable.draw(canvas);
			}

			// Draw only the last-drawn segment
			canvas.drawPath(this.segmentPath, this.paint);

		} else {

			// Clip the operation to the given
			// dirty-rectangle
			canvas.clipRect(new RectF(dirtyRect));

			// Draw the animated shape
			// on top of the path
			this.renderable.draw(canvas);

			// Draw the outline as a single path
			canvas.drawPath(this.outline, this.paint);
		}

		// Restore canvas state from stack
		canvas.restore();
	}

	/**
	 * Recalculates the bounds of this path
	 */
	private RectF updateBounds() {

		// Replaces this.bounds rather than extending it, then widens it by the stroke width. For
		// example, with width 10 a segment at (0,0,20,20) gives (-10,-10,30,30), and an eraser
		// gives (-20,-20,40,40).
		RectF bounds = new RectF();

		// Adjust for stroke size
		float border = this.paint.getStrokeWidth();

		if (this.stroke.getBrushType() == BrushType.Eraser) {

			// 2x for eraser
			border *= 2.0f;
		}

		this.segmentPath.computeBounds(bounds, false);

		// Keep the cached bounds if
		// the segment is empty
		if (bounds.isEmpty()) {
			// An empty segment, as after the reset at finish, keeps the previous bounds.
			return this.bounds;
		}

		this.bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
		this.bounds.sort();
		this.bounds.inset(-border, -border);

		// Extend parent bounds
		this.stroke.getBounds2().union(this.bounds);

		return this.bounds;
	}

	/**
	 * Clears the cached paths
	 */
	@Override
	public void reset() {

		if (this.segmentPath != null && this.outline != null) {

			this.outline.reset();
			// New Path objects replace the old ones. Nothing happens if either path is already
			// null.
			this.outline = new Path();
			this.segmentPath.reset();
			this.segmentPath = new Path();
		}
	}
}
