/*
 * Forwards onUpdate and onModeChanged from an SCanvasView to the objects returned by SCanvasView.a
 * and SCanvasView.b, skipping each call when its target is null.
 */
package unnamed;

import com.samsung.spensdk.SCanvasView;

public class SCanvasListener implements SpenViewListener {

	final SCanvasView view;

	public SCanvasListener(final SCanvasView sCanvasView) {

		view = sCanvasView;
	}

	@Override
	public void onUpdate() {

		if (SCanvasView.a(view) != null) {
			SCanvasView.a(view).onUpdate();
		}
	}

	@Override
	public void onModeChanged(final int mode) {

		if (SCanvasView.b(view) != null) {
			SCanvasView.b(view).onModeChanged(mode);
		}
	}
}
