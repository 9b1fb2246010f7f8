/*
 * Keeps the style in the viewInfo of CanvasView.a(view) in step with the pen settings held by
 * CanvasView.c(view), and invalidates the view after every callback. The callbacks ignore the
 * width, color and alpha they are given and read the current value back from CanvasView.c. They
 * copy it only when all three objects in the chain are non-null.
 */
package unnamed;

import com.samsung.sdraw.CanvasView;

public class StyleChangeListener implements PenSettingCallback {

	final CanvasView view;

	public StyleChangeListener(final CanvasView canvasView) {

		view = canvasView;
	}

	@Override
	public void onPenWidthChanged(final int penType, final int width) {

		if (CanvasView.a(view) != null
				&& CanvasView.a(view).viewInfo != null
				&& CanvasView.c(view) != null) {

			CanvasView.a(view).viewInfo.setWidth((float) CanvasView.c(view).getCurrentWidth());
		}

		view.invalidate();
	}

	@Override
	public void onPenTypeChanged(final int type) {

		// The new type goes to CanvasView.a(view, int) without any null checks.
		CanvasView.a(view, type);

		view.invalidate();
	}

	@Override
	public void onPenColorChanged(final int penType, final int color) {

		if (CanvasView.a(view) != null
				&& CanvasView.a(view).viewInfo != null
				&& CanvasView.c(view) != null) {

			CanvasView.a(view).viewInfo.setColor(CanvasView.c(view).getCurrentArgb());
		}

		view.invalidate();
	}

	@Override
	public void onPenAlphaChanged(final int penType, final int alpha) {

		if (CanvasView.a(view) != null
				&& CanvasView.a(view).viewInfo != null
				&& CanvasView.c(view) != null) {

			// An alpha change reloads the full ARGB color, since alpha is part of that value.
			CanvasView.a(view).viewInfo.setColor(CanvasView.c(view).getCurrentArgb());
		}

		view.invalidate();
	}

	@Override
	public void onEraserWidthChanged(final int width) {

		if (CanvasView.a(view) != null
				&& CanvasView.a(view).viewInfo != null
				&& CanvasView.c(view) != null && view.e() == 2) {
			CanvasView.a(view).viewInfo.setWidth((float) CanvasView.c(view).getEraserWidth());
		}

		view.invalidate();
	}
}
