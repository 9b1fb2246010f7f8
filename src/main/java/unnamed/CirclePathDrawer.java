/*
 * For each trail point, adds a clockwise circle centered on that point, with the point's radius,
 * to the target path.
 */
package unnamed;

import android.graphics.Path;

class CirclePathDrawer implements PathCallback
{
  @Override
  public void onPathPoint(Stroke stroke, Path targetPath, TrailPoint point)
  {
    targetPath.moveTo(point.x, point.y);
    targetPath.addCircle(point.x, point.y, point.radius, Path.Direction.CW);
  }
}
