/*
 * Turns the TimedPoint inputs of a Stroke into TrailPoints appended to the brush's curve-point
 * vector, and init must run first because every other method works on the vectors and brush it
 * stores. drawSegments eases between each consecutive pair of inputs with cosine interpolation.
 * flushLastSegment blends the last four inputs with a uniform cubic B-spline across the span
 * between the middle two. Each new point is tied to the previous curve point through lookAt.
 * extendStroke feeds extra points to the brush along the line through the last two inputs, for
 * Highlighter and Solid brushes only.
 */
package unnamed;

import java.util.Vector;

/**
 * Maintaining curve points
 *
 */
class CurveStroke {

	// Curve points
	protected Vector curvePoints;

	// Input points
	protected Vector inputPoints;

	// Brush
	protected Stroke brush;

	// Stroke width calculator
	protected StrokeWidthCalculator listener;

	// Linear interpolation
	public static float lerp( float t, float a, float b ) {
	    return (1f - t) * a + b * t;
	}
	
	// Cosine interpolation
	public static float cosineInterpolate( float t, float a, float b) {
		// u = (1 - cos(tπ)) / 2 runs from 0 to 1 with zero slope at both ends, so points bunch
		// near the segment endpoints; t = 0.5 gives u = 0.5 and returns the midpoint.
		double u = (1.0f - Math.cos( t * Math.PI )) * 0.5f;
	    return (float)(
	    		(a * (1 - u) + b * u));
	}
	
	// Cubic blending
	public static float cubicBlend( float t, float a, float b, float c, float d ) {
	    float t2 = t * t;
	    float t3 = t2 * t;
	    // Uniform cubic B-spline basis whose weights sum to 6, hence the division; t = 0 gives (a
	    // + 4b + c) / 6 and t = 1 gives (b + 4c + d) / 6, so the curve approximates b and c rather
	    // than passing through them.
	    return (a * (-t3 + 3f * t2 - 3f * t + 1f) 
	    	  + b * (3f * t3 - 6f * t2 + 4f) 
	    	  + c * (-3f * t3 + 3f * t2 + 3f * t + 1f) 
	    	  + d * t3) /6f;
	}

	/**
	 * Keeps the vectors the brush returns; the subdivision methods append to curvePoints and read
	 * inputPoints through these references.
	 */
	public void init(Stroke brush, StrokeWidthCalculator listener) {
		this.brush = brush;
		this.listener = listener;
		
		this.curvePoints = brush.getCurvePoints();
		this.inputPoints = brush.getInputPoints();
	}
	
	// Subdivide curve
	protected void subdivideCurve(float x1, float y1, float r1, float p1, 
								  float x2, float y2, float r2, float p2) {
		
		// segmentCount never returns less than 4, so count is never zero; the inclusive loop emits
		// count + 1 points, for example t = 0, 0.25, 0.5, 0.75, 1 when count is 4.
		int count = segmentCount(x1, y1, r1, x2, y2, r2);
		float dX = (float)(x2 - x1);
		float dY = (float)(y2 - y1);

		for(int i = 0; i <= count; i++) {
			float t = (float)i/(float)count;
			
			float x = (float)cosineInterpolate(t, x1, x2);
			float y = (float)cosineInterpolate(t, y1, y2);
			float r = (float)cosineInterpolate(t, r1, r2);
			float p = (float)cosineInterpolate(t, p1, p2);
		
			TrailPoint point = new TrailPoint(x, y, r);
			point.alpha = p;
			// Every point of one segment gets the same direction, taken from the chord between the
			// two endpoints.
			point.setDirection(dX, dY, r, true);
			// Linking must come before add, while lastElement is still the previous point, so that
			// point is aimed at the new one.
			this.linkLastPoint(point);
			this.curvePoints.add(point);
		}
	}
	
	// Subdivide cubic curve
	protected void subdivideCubic(float x1, float y1, float r1, float p1, 
								  float x2, float y2, float r2, float p2,
								  float x3, float y3, float r3, float p3,
								  float x4, float y4, float r4, float p4) {
		
		// Density is measured between the middle two points, the span this blend covers.
		int count = segmentCount(x2, y2, r2, x3, y3, r3);
		float dX = (float)(x3 - x2);
		float dY = (float)(y3 - y2);
		
		for(int i = 0; i <= count; i++) {
			float t = (float)i / (float)count;

			float x = (float)cubicBlend(t, x1, x2, x3, x4);
			float y = (float)cubicBlend(t, y1, y2, y3, y4);
			float r = (float)cubicBlend(t, r1, r2, r3, r4);
			float p = (float)cubicBlend(t, p1, p2, p3, p4);

			TrailPoint point = new TrailPoint(x, y, r);
			point.alpha = p;
			point.setDirection(dX, dY, r, true);
			this.linkLastPoint(point);
			this.curvePoints.add(point);
		}
	}
	
	// Tie up last point
	protected void linkLastPoint(TrailPoint point) {
		// The very first curve point has no predecessor, so nothing is linked; otherwise the
		// previous point keeps its own radius while facing the new point.
		if(!this.curvePoints.isEmpty()) {
			TrailPoint lastPt = (TrailPoint)this.curvePoints.lastElement();
			lastPt.lookAt(point.x, point.y, lastPt.radius);
		}
	}
	
	// Calculate number of segments
	protected int segmentCount(float x1, float y1, float r1, float x2, float y2, float r2) {
		
		// Highlighter uses a fixed 32 (Hand) or 16. Other Hand strokes use max(4, 10·ln(|dx| +
		// |dy|)), so a distance of 100 gives 46 and 20 gives 29; other devices always get 4.
		if(brush.getBrushType() == BrushType.Hightlighter) {
			if(brush.getDeviceType() == DeviceType.Hand) {
				return 32;
			}
			return 16;
		}
		
		if(brush.getDeviceType() == DeviceType.Hand) {
			return (int)Math.max(4f, 10f * (float)Math.log(Math.abs(x2 - x1) + Math.abs(y2 - y1)));
		}
		return 4;
	}
	
	// Flush last segment point
	public boolean flushLastSegment() {
		int pointCount = this.inputPoints.size();

		boolean rv = false;
		// Fewer than four inputs adds nothing and returns false.
		if (pointCount > 3) {
			// Fetch last four points
			TimedPoint p0 = (TimedPoint) this.inputPoints.get(pointCount - 4);
			TimedPoint p1 = (TimedPoint) this.inputPoints.get(pointCount - 3);
			TimedPoint p2 = (TimedPoint) this.inputPoints.get(pointCount - 2);
			TimedPoint p3 = (TimedPoint) this.inputPoints.get(pointCount - 1);

			// Subdivide complete curve
			this.subdivideCubic(
					p0.posX, p0.posY, p0.radius, p0.pressure,
					p1.posX, p1.posY, p1.radius, p1.pressure,
					p2.posX, p2.posY, p2.radius, p2.pressure,
					p3.posX, p3.posY, p3.radius, p3.pressure);
			rv = true;
		}
		return rv;
	}
	
	/** 
	 * Draw segments
	 */
	public void drawSegments() {
		// Get point count
		int count = this.inputPoints.size();
		
		// If enough to draw a line
		if(count > 1) { 
			
			// Get first point
			TimedPoint ptl = (TimedPoint)this.inputPoints.firstElement();
			
			// Subdivide lines
			for(int i = 1; i < count; i++) {
				// Each pair shares its endpoint with the next pair, so that point is emitted twice
				// in curvePoints.
				TimedPoint ptr = (TimedPoint)this.inputPoints.get(i);
				this.subdivideCurve(
						ptl.posX, ptl.posY, ptl.radius, ptl.pressure, 
						ptr.posX, ptr.posY, ptr.radius, ptr.pressure);
				ptl = ptr;
			}
			this.inputPoints.add(ptl);
		}
	}
	
	/**
	 * Extend stroke
	 */
	public void extendStroke() {
		
		// Brush types other than Highlighter and Solid are left unextended.
		if((brush.getBrushType() != BrushType.Hightlighter) && (brush.getBrushType() != BrushType.Solid))
			return;
		
		if(brush.getBrushType() == BrushType.Hightlighter) {
			// Get count
			int tc = this.inputPoints.size();
			
			// If points encountered
			if(tc >= 2) {
				// Get point
				TimedPoint tp0 = (TimedPoint)this.inputPoints.get(tc - 2);
				TimedPoint tp1 = (TimedPoint)this.inputPoints.get(tc - 1);

				float dX = Math.abs(tp1.posX - tp0.posX);
				float dY = Math.abs(tp1.posY - tp0.posY);
				
				float dx = tp1.posX - tp0.posX;
				float dy = tp1.posY - tp0.posY;
				
				float r = Math.max(1f, tp1.radius);
				// These values give the line through tp0 and tp1 as _0·x − _1·y + _2 = 0, solved
				// below for y or x.
				float _0 = tp1.posY - tp0.posY;
				float _1 = tp1.posX - tp0.posX;
				float _2 = (tp1.posX * tp0.posY - tp0.posX * tp1.posY);

				float x = 0f, y = 0f;

				// The step is taken along the axis with the larger change, so the divisor is that
				// non-zero delta. For example, tp0 = (0,0), tp1 = (10,2) and radius 3 give (13,
				// 2.6), then (16, 3.2).
				if (dX > dY) {
					// r takes the sign of the direction of travel so the extension continues past
					// tp1 instead of doubling back.
					if (dx < 0) r = -r;
					x = tp1.posX + r;
					y = (_0 * x + _2)/_1;
				} else {
					if (dy < 0) r = -r;
					y = tp1.posY + r;
					x = (_1 * y - _2)/_0;
				}

				// Both extra points reuse tp1's pressure and a timestamp one unit after it.
				brush.addPoint(x, y, tp1.pressure,tp1.timestamp + 1, true);
				
				if (dX > dY) {
					x = x + r;
					y = (_0 * x + _2)/_1;
				} else {
					y = y + r;
					x = (_1 * y - _2)/_0;
				}
				brush.addPoint(x, y, tp1.pressure,tp1.timestamp + 1, true);
			}
		} else if (brush.getBrushType() == BrushType.Solid) {
			// Get count
			int tc = this.inputPoints.size();
			
			// If points encountered
			if(tc >= 2) {
				
				// Get point
				TimedPoint tp0 = (TimedPoint)this.inputPoints.get(tc - 2);
				TimedPoint tp1 = (TimedPoint)this.inputPoints.get(tc - 1);

				float dx = (float) (tp1.posX - tp0.posX);
				float dy = (float) (tp1.posY - tp0.posY);
				float dX = Math.abs(dx);
				float dY = Math.abs(dy);
				// Solid scales the step by the brush scale, with a floor of 1.
				float r = Math.max(1f, tp1.radius / brush.scale);
				float _2 = (tp1.posX * tp0.posY - tp0.posX * tp1.posY);

				float x = 0f, y = 0f;

				if (dX > dY) {
					if (dx < 0) r = -r;
					x = tp1.posX + r;
					y = (dy * x + _2)/dx;
				} else {
					if (dy < 0) r = -r;
					y = tp1.posY + r;
					x = (dx * y - _2)/dy;
				}

				// At a scale of 0.9 or above, the Solid branch adds no points.
				if (brush.scale < 0.9f) {
					// Keep extending until the last curve segment no longer moves
					while (true) {
						if (dX > dY) {
							x += r;
							y = (dy * x + _2)/dx;
						} else {
							y += r;
							x = (dx * y - _2)/dy;
						}
						brush.addPoint(x, y, 0f, tp1.timestamp + 1, true);
						
						// Get last point
						TrailPoint last = (TrailPoint)brush.getCurvePoints().lastElement();
						// The loop ends only when the newest curve point has x2 equal to x1 and y2
						// equal to y1.
						if( (Math.abs(last.x2 - last.x1) == 0f) && (Math.abs(last.y2 - last.y1) == 0f)) return;
						// The step grows by 5% per pass: r, 1.05r, 1.1025r and so on.
						r = 1.05f * r;
					}
				}
			}
		}
	}
};
