/*
 * Relays a new transform matrix from a CanvasView. The matrix is passed to applyMatrix on the
 * object from CanvasView.a, then to CanvasView.b when that is non-null, and onUpdate then
 * invalidates the view so it redraws.
 */
package unnamed;

import android.graphics.Matrix;

import com.samsung.sdraw.CanvasView;

public class MatrixChangeListener implements TransformListener {

	final CanvasView view;

	public MatrixChangeListener(final CanvasView canvasView) {

		view = canvasView;
	}

	@Override
	public void onMatrixChanged(final Matrix matrix) {

		CanvasView.a(view).applyMatrix(matrix);

		if (CanvasView.b(view) != null) {
			CanvasView.b(view).onMatrixChanged(matrix);
		}

		this.onUpdate();
	}

	@Override
	public void onUpdate() {

		view.invalidate();
	}
}
