/*
 * Holds a bitmap with its destination rectangle and z-order as a CanvasItem; the getters return
 * the stored references themselves.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class BitmapItem extends CanvasItem{

	public Bitmap bitmap;
	public RectF rect; 
	public int zOrder;
	public BitmapItem(Bitmap bitmap, RectF rect, int zOrder){
		this.bitmap = bitmap;
		this.rect = rect;
		this.zOrder = zOrder;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public RectF getRect() {
		return rect;
	}
}
