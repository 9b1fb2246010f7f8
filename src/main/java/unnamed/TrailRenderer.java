/*
 * Draws a stroke's points as soft filled circles over the index range set by invalidate. attach
 * must run first, since it binds the stroke, shares its points vector and builds dotPaint.
 * invalidate then picks the range and grows both the returned dirty rectangle and the stroke's
 * getBounds2.
 */
package unnamed;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Vector;

class TrailRenderer implements Renderer {

	private Stroke context;
	private Paint sourcePaint, dotPaint;

	private Vector points;
	private int startIndex, endIndex;

	private RectF dirtyRect;

	@Override
	public void attach(Stroke stroke) {

		context = stroke;
		sourcePaint = context.getPaint();
		points = context.getPoints();
		dirtyRect = new RectF();

		// Paint used to draw each point of the stroke as a filled, slightly blurred circle.
		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setDither(true);
		dotPaint.setColor(sourcePaint.getColor());
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setStrokeWidth(1.0f);
		dotPaint.setAlpha(sourcePaint.getAlpha());
		dotPaint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.NORMAL));
	}

	@Override
	public RectF invalidate(int lastSignificantPoint, boolean isFinished) {
		if (lastSignificantPoint != -1) {
			// With 10 points, an argument of 4 redraws indices 5 to 9 and 0 redraws all of them.
			// An argument of -1 keeps the old start and only extends the end.
			startIndex = lastSignificantPoint == 0 ? 0 : lastSignificantPoint + 1;
			endIndex = points.size();
		}
		else {
			endIndex = points.size();
		}

		computeDirtyRect();
		return dirtyRect;
	}

	@Override
	public void draw(Canvas canvas, RectF rect) {

		// The full range stays stored for later draws until invalidate changes it.
		if (context.needsFullRedraw()) {
			startIndex = 0;
			endIndex = points.size();
		}

		for (int i = startIndex; i < endIndex; i++) {
			drawPoint(canvas, (TrailPoint)points.get(i), i);
		}

	}

	@Override
	public void reset() {
	}

	private RectF computeDirtyRect() {
		dirtyRect.set(0, 0, 0, 0);

		for (int i = startIndex; i < endIndex; i++) {
			RectF rect = pointBounds((TrailPoint)points.get(i));
			dirtyRect.union(rect);
		}

		// Padding grows the rectangle by one pixel on each side; with an empty range the result is
		// (-1, -1, 1, 1).
		dirtyRect.inset(-1, -1);
		context.getBounds2().union(dirtyRect);
		return dirtyRect;
	}

	private void drawPoint(Canvas canvas, TrailPoint point, int i) {
		// Opacity follows the point's alpha, clamped to the range 50..153
		dotPaint.setAlpha((int) Math.max(0x32, Math.min(0x99, point.alpha * 0xFF)));
		canvas.drawCircle(point.x, point.y, point.radius, dotPaint);
	}

	private RectF pointBounds(TrailPoint point) {
		int blobSize = (int)(point.radius * 2);
		RectF rect = new RectF(0, 0, blobSize, blobSize);
		rect.offset(point.x - point.radius, point.y - point.radius);
		return rect;
	}

}
