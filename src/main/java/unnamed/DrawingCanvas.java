package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Off-screen bitmap drawing area with
 * a zoom and offset transform
 */
class DrawingCanvas {

	protected Bitmap bitmap; //The bitmap to draw on
	protected Canvas canvas; //The canvas for the back bitmap

	/**
	 * A single static instance shared by all DrawingCanvas objects.
	 */
	public static final Matrix tmpMatrix = new Matrix();

	public Point2 offset = new Point2();
	public float zoom = 1.0f;

	public Matrix matrix = new Matrix();
	public Matrix inverseMatrix = new Matrix();

	/**
	 * Constructor
	 *
	 * @param width    width of canvas
	 * @param height   height of canvas
	 */
	public DrawingCanvas(int width, int height) {

		// updateMatrix uses the field initialisers above, so it can run before the bitmap exists.
		this.updateMatrix();
		this.createBitmap(width, height);
	}

	/**
	 * Recycles the backing bitmap and releases the canvas
     */
	public void recycle() {

		// The bitmap's pixels are released, and bitmap and canvas are set to null.
		this.bitmap.recycle();
		this.bitmap = null;
		this.canvas = null;
	}

	public void setOffset(Point2 offs) {
		this.offset = new Point2(offs);
		this.updateMatrix();
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		this.updateMatrix();
	}

	/**
	 * Reallocates backing bitmap with new dimensions
	 *
	 * @param width     Width of bitmap in pixels
	 * @param height    Height of bitmap in pixels
	 */
	public void resize(int width, int height) {

		// Resizing discards the current drawing. The new bitmap starts transparent.
		this.bitmap.recycle();
		this.bitmap = null;
		this.createBitmap(width, height);
	}

	/**
	 * Allocates new bitmap and bitmap-canvas
	 *
	 * @param width     Width of bitmap in pixels
	 * @param height    Height of bitmap in pixels
	 */
	protected void createBitmap(int width, int height) {

		// ARGB_8888 keeps a full alpha channel, which the CLEAR erasing relies on.
		this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		this.clearBitmap();

		this.canvas = new Canvas();
		this.canvas.setBitmap(this.bitmap);
	}

	/**
	 * Clears the painter's off-screen bitmap
	 */
	public void clearBitmap() {
		this.bitmap.eraseColor(0);
	}

	/**
	 * Clears the given rect on the off-screen bitmap
	 *
	 * @param boundsRect  Rect to clear
	 */
	public void clearRect(RectF boundsRect) {

		// Clear the rect on the off-screen bitmap
		// using a temporary eraser paint
		Paint eraser = new Paint();
		// CLEAR mode ignores this color. Pixels inside boundsRect become fully transparent.
		eraser.setColor(0);
		eraser.setStyle(Paint.Style.FILL);
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		this.canvas.drawRect(boundsRect, eraser);
	}

	/**
	 * Draws the item if it is dirty and intersects the given rect
	 */
	public void drawItem(TransformableShape item, RectF dirtyRect) {

		// Skips items that are not dirty, as well as items outside dirtyRect.
		if (item.isDirty() && item.intersectsRect(dirtyRect)) {
			item.draw(this.canvas, dirtyRect);
		}
	}

	// matrix functions

	protected void updateMatrix() {

		this.matrix.setScale(this.zoom, this.zoom);
		// Zoom is applied first, then the offset in zoomed units. For example, with zoom 2 and
		// offset (40,0), point (100,50) maps to (160,100).
		this.matrix.postTranslate(-this.offset.x, -this.offset.y);
		// If the matrix cannot be inverted (zoom 0), Matrix.invert leaves inverseMatrix unchanged.
		this.matrix.invert(this.inverseMatrix);
	}

	public void setMatrix(Matrix matrix) {
		this.matrix.set(matrix);
		this.matrix.invert(this.inverseMatrix);
	}
}
