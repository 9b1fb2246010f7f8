/*
 * Renderable that ignores attach and draw and returns a new empty RectF or Path from each bounds
 * or path call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A no-op shape class.
 */
class NullShape implements Renderable {
    @Override
    public void attach(Stroke target) {
    }

    @Override
    public RectF getBounds(boolean transform) {
        return new RectF();
    }

    @Override
    public void draw(Canvas c) {
    }

    @Override
    public Path getPath(boolean transform) {
        return new Path();
    }
}
