package unnamed;

import android.graphics.Path;

import java.util.Vector;

/**
 * Draws a round-joined connection between 2
 * line segments on a path
 */
class RoundJoinStroker implements PathVisitor {

	@Override
	public boolean visit(Stroke parent, int index, Path path, TrailPoint tail) {

		// Clamps the index into the trail. For example, with 5 trail points, index 9 becomes 4 and
		// -2 becomes 0.
		index = Math.max(0, Math.min(parent.getTrailPoints().size() - 1, index));

		TrailPoint head = parent.getTrailPoints().get(index);
		Vector<TimedPoint> points = parent.getTimedPoints();
		int count = points.size();

		// At least 4 timed points are needed to compare
		// the directions of the last two segments
		if (count >= 4) {

			// Uses the three timed points before the newest one. The newest point is not part of
			// the direction test.
			TimedPoint p1 = (TimedPoint) points.get(count - 4);
			TimedPoint p2 = (TimedPoint) points.get(count - 3);
			TimedPoint p3 = (TimedPoint) points.get(count - 2);

			boolean lastCounter = Point2.isCounterClockwise(p1.posX, p1.posY, p2.posX, p2.posY);
			boolean full = Point2.isCounterClockwise(p2.posX, p2.posY, p3.posX, p3.posY);

			// A straight bridge is used only for an opaque eraser paint with a tail, no change of
			// turn direction, and all four edge coordinates within 5 px of the tail's. Anything
			// else gets a circle.
			if (tail == null || !parent.getPaint().isEraser() || parent.getPaint().getAlpha() != 255 || lastCounter != full ||
				Math.abs(head.x2 - tail.x2) > 5.0f || Math.abs(head.y2 - tail.y2) > 5.0f ||
				Math.abs(head.x1 - tail.x1) > 5.0f || Math.abs(head.y1 - tail.y1) > 5.0f) {

				// Draw a circle if 1 or more of the tests fail
				path.addCircle(head.x, head.y, head.radius, Path.Direction.CW);

				// Returns true only when a circle was added. It returns false for a bridge, and
				// also when there are fewer than 4 timed points and nothing is added.
				return true;

			} else {

				// Draw line segment to connect two "joined" segments
				path.moveTo(tail.x2, tail.y2);
				path.lineTo(tail.x1, tail.y1);
			}
		}

		// Also reached with under 4 timed points, in which case the path is left unchanged.
		return false;
	}
}
