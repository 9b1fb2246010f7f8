/*
 * Callbacks that each receive the ViewportBase they concern: a boolean-returning touch handler,
 * drawing a layer onto a Canvas, and changes to bounds, selection and the enabled state.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * handles callbacks for CanvasView events
 */
public interface CanvasEventListener {
    public boolean onTouchEvent(ViewportBase v, MotionEvent e);
    public void drawLayer(ViewportBase v, Canvas canvas);
    public void onBoundsChanged(ViewportBase v, Rect b);
    public void onSelectionChanged(ViewportBase v, boolean isSelecting);
    public void onEnabledChanged(boolean enabled);
}
