/*
 * A PointF with copying constructors and static plane helpers: distance, the sign of the cross
 * product, heading angle and a horizontal-or-vertical test.
 */
package unnamed;

import android.graphics.PointF;

public class Point2 extends PointF {
	public Point2() {
		super();
	}
	
	public Point2(PointF p) {
		super();
		
		this.set(p.x, p.y);
	}
	
	public Point2(float x, float y) {
		super();
		
		this.set(x, y);
	}
	
	public static float distance(Point2 p1, Point2 p2) {
		return distance(p1.x, p1.y, p2.x, p2.y);
	}
	
	public static float distance(float x1, float y1, float x2, float y2) {
		float deltaX = x1 - x2;
		float deltaY = y1 - y2;
		return (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
	}
	
	public static boolean isCounterClockwise(float x1, float y1, float x2, float y2) {
		// The z component of the 2D cross product; zero (collinear) returns false.
		return (x1 * y2 - y1 * x2) > 0;
	}
	
	public static float angle(float x1, float y1, float x2, float y2) {
		// atan2 takes dx first, so the angle is measured from the +y axis: (0,0)→(0,1) gives 0 and
		// (0,0)→(1,0) gives 90 degrees.
		return (float)(Math.atan2(x2 - x1, y2 - y1) * 180 / Math.PI);
	}
	
	public static boolean isHorizontal(float x1, float y1, float x2, float y2) {
		float adX = Math.abs(x2 - x1);
		float adY = Math.abs(y2 - y1);
		// A 45-degree line counts as horizontal.
		return adX >= adY;
	}
}
