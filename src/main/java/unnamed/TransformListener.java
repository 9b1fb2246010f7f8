/*
 * Callbacks from ZoomPanController for a changed display matrix and for a general update.
 */
package unnamed;

import android.graphics.Matrix;

public interface TransformListener
{
  void onMatrixChanged(Matrix transform);
  void onUpdate();
}
