/*
 * A bitmap placed on the canvas, with a top-left position, an on-screen size and an accumulated
 * angle in degrees. draw stretches the whole bitmap into the position-and-size box and skips the
 * work when that box misses the visible area. Quarter-turn rotations resample the bitmap, swap
 * width and height, and keep the box on its old center. setBitmap converts its input to ARGB_8888
 * and takes ownership of it. describe emits a single XML image element.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public final class ImageSprite extends TransformableShape
{
  public String extraData;

  /** 点坐标 */
  public PointF position;
  /** 长和宽 */
  public Point size;
  /** 角度 */
  public int angle;
  public Bitmap bitmap;

  private Paint paint;

  ImageSprite()
  {
  }

  @Override
  public boolean containsPoint(Point2 p)
  {
    // A point hit test never matches an image.
    return false;
  }

  @Override
  public RectF getBounds()
  {
    // Each call allocates a new bounds rect of size.x by size.y, offsets it to position, and
    // stores it in the inherited bounds field.
    bounds = new RectF(0, 0, size.x, size.y);
    bounds.offset(position.x, position.y);
    return bounds;
  }

  @Override
  public void draw(Canvas canvas, RectF areaVisible)
  {
    // Nothing is drawn when intersectsRect reports no overlap with the visible area.
    if(!intersectsRect(areaVisible))
    {
        return;
    }
    
    // A recycled bitmap cannot be drawn, so it is skipped just like a missing one.
    if(bitmap != null && !bitmap.isRecycled())
    {
      Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      RectF dest = new RectF(position.x, position.y, position.x + size.x, position.y + size.y);
      Rect destRect = new Rect();
      // roundOut widens the box to whole pixels. For example, position (10.4, 5.6) with size
      // 100×50 gives a destination of (10, 5)-(111, 56).
      dest.roundOut(destRect);
      canvas.drawBitmap(bitmap, srcRect, destRect, paint);
    }
  }

  @Override
  public void render()
  {
    // Frees the bitmap's memory; until setBitmap is called again, draw paints nothing.
    if(bitmap != null)
    {
      bitmap.recycle();
    }
    bitmap = null;
  }

  /** 顺时针旋转如果传入一个正值 */
  public void rotate(int rotation)
  {
    if(bitmap != null)
    {
      // Java's % keeps the sign, so 270 + 180 gives 90 while 0 - 90 stays -90.
      angle = (angle + rotation) % 360;

      // Only exact quarter turns resample the bitmap; any other value changes only the angle.
      if(rotation == 90 || rotation == -90)
      {
        int width = bitmap.getWidth();

        int height = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(rotation);

        Bitmap rotatedBMP = Bitmap.createBitmap(bitmap, 0, 0, width, height, mtx, true);

        // The box turns about its center. Old bounds 100 wide and 40 tall centered at (50, 20)
        // give a new top-left of (50 - 20, 20 - 50) = (30, -30) and a size of 40×100.
        RectF temp = new RectF(this.getBounds2());
        position.x = temp.centerX() - temp.height() / 2;
        position.y = temp.centerY() - temp.width() / 2;
        int len = size.x;
        size.x = size.y;
        size.y = len;
        setBitmap(rotatedBMP);
      }
      // With a bitmap set, every call refreshes bounds, rotate(0) included. With no bitmap,
      // nothing changes, not even the angle.
      getBounds();
    }
  }

  /**
   * 根据参数初始化所有需要的对象
   */
  public void init(float x, float y, int width, int height)
  {
    position = new PointF(x, y);
    size = new Point(width, height);
    rotate(0);
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setStyle(Paint.Style.STROKE);
    // Filtering smooths the bitmap when draw scales it into the destination box.
    paint.setFilterBitmap(true);
  }

  public void setBitmap(Bitmap b)
  {
    // A null argument is ignored and the current bitmap is kept.
    if(b != null)
    {
      if(bitmap != null)
      {
        // The previous bitmap is recycled, so no one may keep drawing from it.
        bitmap.recycle();
      }

      // Bitmaps in other configs are copied into a new ARGB_8888 bitmap and the input is recycled.
      // ARGB_8888 input is kept as it is. In both cases the caller's bitmap now belongs to the
      // sprite.
      if(b.getConfig() != Bitmap.Config.ARGB_8888)
      {
        Canvas tmp = new Canvas();
        bitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        tmp.setBitmap(bitmap);
        tmp.drawBitmap(b, 0, 0, new Paint());
        b.recycle();
      }
      else
      {
        bitmap = b;
      }

      // Refreshes bounds for the new bitmap.
      rotate(0);
    }
  }

  @Override
  public StringBuilder describe()
  {
    StringBuilder s = new StringBuilder();
    // The visible attribute is 1 when dirty is set and 0 otherwise.
    int isDeleted = dirty ? 1 : 0;
    // Float.toString always writes '.' as the decimal separator whatever the locale. A null
    // extraData prints as the text null.
    return s
        .append(String.format("<image point=\"%s,%s\" size=\"%d,%d\" angle=\"%d\" visible=\"%d\" extraData=\"%s\" id=\"%d\"/>", Float.toString(position.x),
                              Float.toString(position.y), size.x, size.y, angle, isDeleted, escapeXml(extraData), index));
  }

  private static String escapeXml(String xml)
  {
    if(xml != null)
    {
      // Ampersands are replaced first so the entities added afterwards are not escaped twice. For
      // example, a<b&c becomes a&lt;b&amp;c.
      return xml.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
    }
    else
    {
      return xml;
    }
  }
}
