package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;

interface Renderer {

    public void draw(Canvas canvas, RectF offset);

    /**
     * BrushRenderer reads the stroke's stamps and brush in attach, so attach must come before draw
     * and invalidate.
     */
    public void attach(Stroke stroke);

    public void reset();

    /**
     * Recomputes the dirty area from the given stamp index on; -1 keeps the current start.
     */
    public RectF invalidate(int stroke_length, boolean forceRedraw);
}
