/*
 * As a selection listener, calls a() on what r(canvas) returns whenever notified, skipping the
 * call when that is null.
 */
package unnamed;

import com.samsung.sdraw.CanvasView;

public class CanvasUpdateCallback implements SelectionListener {
	final CanvasView canvas;
	
	public CanvasUpdateCallback(CanvasView canvas) {
		this.canvas = canvas;
	}
	
	@Override
	public void notifyChanged() {
		if (canvas.r(canvas) != null)
			canvas.r(canvas).a();

	}
}
