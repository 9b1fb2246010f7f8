/*
 * Passes each change notification on to the CanvasView by calling a() on what r(canvas) returns,
 * doing nothing when that is null.
 */
package unnamed;

import com.samsung.sdraw.CanvasView;

public class CanvasDrawListener implements DrawListener {
    final CanvasView canvas;

    public CanvasDrawListener(CanvasView canvas) {
        this.canvas = canvas;
    }

    @Override
    public void notifyChanged() {
        if (canvas.r(canvas) != null)
            canvas.r(canvas).a();
    }
}
