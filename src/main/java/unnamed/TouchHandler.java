/*
 * Turns touches on a view into pan, zoom and rotation calls on a ZoomPanController. One-finger
 * events also go to a GestureDetector with a double-tap listener, and each one-finger move shifts
 * the content by the finger's delta. With two fingers, each move picks zoom or drag mode from the
 * change in finger spacing, zooms about the midpoint in zoom mode, and pans by the midpoint's
 * motion. Release or cancel snaps a scale below minScale back up. While the owner's animating flag
 * is set, two-finger down, move and cancel events are ignored.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class TouchHandler implements View.OnTouchListener {

	private int gestureMode; //-1: none, 0: drag, 1: zoom
	private PointF downPoint; //Accumulated movement since the gesture began
	private PointF lastPoint; //The last-point
	private PointF startPoint;
	private RectF dirtyRect;
	private PointF currentMid; //The current midpoint for pinches
	private PointF prevMid; //The previous midpoint for pinches
	private float startDistance; //The distance between the 2 fingers

	private GestureDetector gestureDetector;
	private GestureDetector.OnGestureListener gestureListener;
	final ZoomPanController owner;
	/**
	 * Set by each two-finger move, so the next one-finger move first resyncs lastPoint to the
	 * remaining finger instead of jumping by the gap from the old midpoint.
	 */
	boolean moveDirty;
	private boolean moved;

	TouchHandler(ZoomPanController owner) {

		this.owner = owner;

		this.gestureMode = -1;
		this.downPoint = new PointF();
		this.lastPoint = new PointF();
		this.startPoint = new PointF();
		this.dirtyRect = new RectF();
		this.currentMid = new PointF();
		this.prevMid = new PointF();

		this.startDistance = 0.0f;

		this.gestureListener = new DoubleTapZoomListener(this);
		this.gestureDetector = new GestureDetector(owner.context, this.gestureListener);
		this.moved = false;
		this.moveDirty = false;
	}

	void setScrolling(boolean b) {
		owner.animating = b;
	}

	private boolean isScrolling() {
		return owner.animating;
	}

	@Override
	public boolean onTouch(View v, MotionEvent me) {

		if (1 == me.getPointerCount()) { // 1 Finger
			gestureDetector.onTouchEvent(me);
			switch (me.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downPoint.set(0, 0);
				lastPoint.set(me.getX(), me.getY());
				// If the owner is still scaling, the animating flag is raised so two-finger events
				// are skipped until a down while not scaling clears it.
				if (owner.isScaling())
					setScrolling(true);
				else {
					setScrolling(false);
					owner.setTouched(true);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (owner.isScaling())
					setScrolling(true);
				if (gestureMode == 0 && moved) {
					owner.updateFitFlags(dirtyRect);
				} else if (1 == gestureMode && owner.getScale() < owner.minScale) {
					setScrolling(true);
					owner.setScale(owner.minScale);
				}
				moved = false;
				gestureMode = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (moveDirty) {
					lastPoint.x = me.getX(0);
					lastPoint.y = me.getY(0);
					moveDirty = false;
				}

				float midMovement = Math.abs(prevMid.x - currentMid.x);
				midMovement += Math.abs(prevMid.y - currentMid.y);

				// Coordinates are truncated before subtracting, matching the truncated lastPoint
				// stored below. With lastPoint.x at 100 and getX at 105.7, dx is 5.
				float dx = (int)me.getX(0) - lastPoint.x;
				float dy = (int)me.getY(0) - lastPoint.y;

				owner.setTouched(true);
				lastPoint.set((int)me.getX(0), (int)me.getY(0));

				owner.updateFitFlags(dirtyRect);

				if (owner.isFitsHeight())
					downPoint.y += dy;
				// When the width fits, horizontal motion also feeds rotation; otherwise rotation
				// is reset to zero. The content is translated either way.
				if (owner.isFitsWidth()) {
					downPoint.x += dx;
					owner.addRotation(dx);
					owner.translateBy(dx, dy);
					owner.notifyUpdate();
				} else {
					owner.setRotation(0.0f);
					owner.translateBy(dx, dy);
					owner.notifyUpdate();
				}
				break;
			default:
				moved = false;
				break;
			}
		} else if (2 == me.getPointerCount()) { //2 fingers
			if ((me.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && !isScrolling()) {
				moved = true;
				midpoint(prevMid, me);
				startDistance = spacing(me); //Get distance
				lastPoint.set(((int)me.getX(0) + (int)me.getX(1)) / 2, ((int)me.getY(0) + (int)me.getY(1)) / 2);
				downPoint.set(0, 0);

				if (owner.getRotation() != 0.0f)
					owner.setRotation(0.0f);
			}
			else if (me.getAction() == MotionEvent.ACTION_MOVE && !isScrolling()) {
				moveDirty = true;
				float endDistance = spacing(me); //Get new distance
				float scaleDistance = endDistance - startDistance;
				midpoint(currentMid, me); //Get zoom-center

				//Compare the midpoint movement on both axes
				float moveX = Math.abs(prevMid.x - currentMid.x);
				float moveY = Math.abs(prevMid.y - currentMid.y);
				prevMid = currentMid;

				float difference = Math.abs(moveX - moveY);

				// A spacing change above 20 with balanced midpoint motion means zoom, and a change
				// of 20 or less means drag. A larger change with unbalanced motion keeps the
				// previous mode.
				if (Math.abs(scaleDistance) > 20 && difference <= 20) {
					gestureMode = 1;
				} else if (Math.abs(scaleDistance) <= 20) {
					gestureMode = 0;
				}
				Log2.logWithTag("S", "mstate");

				//Compute new zoom-scale
				owner.setTouched(false);

				// The new scale is the current scale times the ratio of new to previous spacing.
				// startDistance then advances, so each move applies only its own ratio: a scale of
				// 2 with spacing going from 100 to 110 gives 2.2.
				float dScale = owner.getScale() * (endDistance / startDistance);
				startDistance = endDistance;

				//Scale at midpoint
				if (gestureMode == 1)
					owner.zoom(dScale, currentMid.x, currentMid.y);

				// The int sum is halved by integer division, so fingers at x 101 and 104 give a
				// midpoint of 102.
				float mdx = ((int)me.getX(0) + (int)me.getX(1)) / 2 - lastPoint.x;
				float mdy = ((int)me.getY(0) + (int)me.getY(1)) / 2 - lastPoint.y;
				owner.setTouched(true);
				lastPoint.set(((int)me.getX(0) + (int)me.getX(1)) / 2, ((int)me.getY(0) + (int)me.getY(1)) / 2);

				owner.updateFitFlags(dirtyRect);

				if (owner.isFitsHeight())
					downPoint.y += mdy;
				if (owner.isFitsWidth()) {
					downPoint.x += mdx;
					owner.addRotation(mdx);
					owner.translateBy(mdx, mdy);
					owner.notifyUpdate();
				} else {
					owner.setRotation(0.0f);
					owner.translateBy(mdx, mdy);
					owner.notifyUpdate();
				}
			}
			else if (me.getAction() == MotionEvent.ACTION_CANCEL && !isScrolling()) {
				if (owner.isScaling())
					setScrolling(true);
				if (gestureMode == 0 && moved) {
					owner.updateFitFlags(dirtyRect);
				} else if (1 == gestureMode && owner.getScale() < owner.minScale) {
					setScrolling(true);
					owner.setScale(owner.minScale);
				}
				moved = false;
				gestureMode = -1;
			}
			else if (me.getAction() == MotionEvent.ACTION_POINTER_UP) {
				moved = false;
			} else
				moved = false;
		}

		return true;
	}

	/**
	 * Straight-line distance between the first two pointers, for example 5 for offsets of 3 and 4.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
