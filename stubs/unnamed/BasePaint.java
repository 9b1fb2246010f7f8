// Plain stand-in for the brush paint base class of the Samsung S Pen SDK (SDraw), which no package
// registry serves; only the members the SDK copies in unnamed use.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class BasePaint extends Paint {
    public boolean isDefault, hasBitmap, eraser;
    public Bitmap bitmap;

    public Bitmap getBitmap() { return bitmap; }
    public boolean isEraser() { return eraser; }
}
