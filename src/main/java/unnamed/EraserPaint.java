/*
 * Paint whose CLEAR transfer mode wipes every covered pixel to transparent, whatever the color or
 * alpha.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

class EraserPaint extends BasePaint {

    public EraserPaint() {
        super();

        setStyle(Style.FILL);
        setAlpha(0);
        setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser = true;
    }
}
