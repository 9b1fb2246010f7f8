/*
 * Single-method callback that receives a Stroke, a Path and a TrailPoint.
 */
package unnamed;

import android.graphics.Path;

interface PathCallback {
    public abstract void onPathPoint(Stroke stroke, Path path, TrailPoint lastPoint);
}
