/*
 * Decodes encoded image bytes into a Bitmap and wraps it in a BitmapDrawable.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtils
{
  public static Drawable decodeDrawable(byte[] bitmapdata)
  {
    // Undecodable data makes decodeByteArray return null, and that null bitmap is passed to the
    // drawable as it is.
    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
    Drawable bitmapDrawable = new BitmapDrawable(bitmap);
    return bitmapDrawable;
  }
}
