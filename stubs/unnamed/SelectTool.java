// Plain stand-in for the selection tool of the Samsung S Pen SDK (SDraw), which no package registry
// serves; only the members the SDK copies in unnamed call. It selects nothing.
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

public class SelectTool implements CanvasEventListener {
    public void setSelectionMode(boolean selecting) { }
    public void setView(DrawingView view) { }
    @Override public boolean onTouchEvent(ViewportBase v, MotionEvent e) { return false; }
    @Override public void drawLayer(ViewportBase v, Canvas canvas) { }
    @Override public void onBoundsChanged(ViewportBase v, Rect b) { }
    @Override public void onSelectionChanged(ViewportBase v, boolean isSelecting) { }
    @Override public void onEnabledChanged(boolean enabled) { }
}
