/*
 * Pairs a stroke with the bitmap that SpriteCacheWriter writes to disk as that stroke's cached
 * sprite.
 */
package unnamed;

import android.graphics.Bitmap;

class CacheRequest
{
  public Stroke stroke;
  public Bitmap bitmap;

  public CacheRequest(Stroke stroke, Bitmap bitmap)
  {
    this.stroke = stroke;
    this.bitmap = bitmap;
  }
}
