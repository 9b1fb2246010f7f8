/*
 * Base paint set up with square stroke caps and round joins.
 */
package unnamed;

import android.graphics.Paint;

class SquareCapPaint extends BasePaint {

	public SquareCapPaint() {
		super();

		this.setStrokeCap(Paint.Cap.SQUARE);
		this.setStrokeJoin(Paint.Join.ROUND);
	}
}
