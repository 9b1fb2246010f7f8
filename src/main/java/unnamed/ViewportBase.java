/*
 * Keeps the layers, brush settings, view, toolbar and transform matrices of one drawing surface
 * and passes drawing, touch, selection and bounds events to its current listener. Subclasses
 * supply the zoom and view center from which updateInverseMatrix builds the matrices. Undo, redo
 * and reset act on the layers and then re-send selection changes to the listener. saveLayers
 * writes the page as sprites.xml plus PNGs for the images and the fixed bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AndroidRuntimeException;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * Shared state of a drawing viewport; routes events to the current listener.
 */
abstract class ViewportBase
{
	public Layer layers;
	public BrushSettings viewInfo;
	public CanvasEventListener listener;
	public StrokeFactory fixedStroke;
	/**
	 * Compared in drawContent so an identity transform skips save, concat and restore.
	 */
	static final Matrix identityMatrix = new Matrix();
	public View view;
	public ToolbarState toolbar;
	public int pageId;
	/**
	 * Kept as inverses of each other by applyMatrix and updateInverseMatrix.
	 */
	Matrix matrix, inverseMatrix;
	/**
	 * Reused by invalidateRect and guarded by a lock on itself.
	 */
	Rect dirtyRect;
	/**
	 * Set true at construction; FreehandTool skips its eraser outline when false.
	 */
	private boolean visible;
	protected CanvasHost toolSelection;
	protected CanvasEventListener toolHandler;

	ViewportBase () {
		this.toolbar = null;
		this.matrix = new Matrix();
		this.inverseMatrix = new Matrix();
		this.pageId = 0;
		this.dirtyRect = new Rect();
		this.visible = true;
	}
	
	public void saveLayers () {
		// Nothing is saved when the first layer item is a LayerSync.
		if(layers.items.get(0) instanceof LayerSync){
			return;
		}
		
		String sPath = viewInfo.getSerialPath();
		// Files go into a folder named by pageId, e.g. page 3 gives folder 3 under the serial
		// path.
		File root = new File(sPath, String.valueOf(pageId));

		try {
			root.mkdirs();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// An empty .nomedia file makes Android's media scanner skip the folder's PNGs.
			new File(root, ".nomedia").createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		FileWriter fos = null;
		BufferedWriter writer = null;
		
		// Each write has its own try, so a failure is printed and the following files are still
		// attempted.
		try {
			fos = new FileWriter(new File(root,"sprites.xml"));
			writer = new BufferedWriter(fos);
			writer.write(layers.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		Vector its = layers.imageSprites();
		for (int i = 0; i < its.size(); i++) {
			ImageSprite is = (ImageSprite) its.get(i);
			if (is != null) {
				try {
					// Images are named by position, e.g. the second becomes 1.png; a null entry
					// leaves its number unused.
					FileOutputStream out = new FileOutputStream(new File(root,String.format("%d.png", i)));
					is.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		try {
			FileOutputStream out;
			out = new FileOutputStream(new File(root,"fixedStroke.png"));
			layers.fixedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();
		}
		 
	}
	
	public void applyMatrix (Matrix matrix)
	{
		if (layers != null && matrix != null)
		{
			// Ten floats leave room for the nine matrix values; index 0, the x scale, is used only
			// for logging.
			float[] values = new float[10];
			matrix.getValues(values);
			Log2.log("Before Scale : " + values[0]);
			layers.setMatrix(matrix);
			// The matrix is copied into this.matrix and inverted, so the caller's object is not
			// kept.
			this.matrix.set(matrix);
			this.matrix.invert(inverseMatrix);
			this.matrix.getValues(values);
			Log2.log("After Scale : " + values[0]);
		}
	}

	abstract public Point2 getViewCenter ();
	
	abstract protected void applyZoom (float factor);
	abstract public float getZoom();
	abstract protected void applyZoomAt(float x, float y);
	
	protected void updateInverseMatrix()
	{
		// Example: zoom 2 with center (100, 50) maps (60, 40) to (120, 80) and then to (20, 30).
		float zoom = getZoom();
		Point2 viewCenter = getViewCenter();
		// A new matrix replaces the old one, and layers are not given it here.
		matrix = new Matrix ();
        matrix.setScale(zoom, zoom);
        matrix.postTranslate (-viewCenter.x, -viewCenter.y);
        matrix.invert (inverseMatrix);
	}
	
	public void invalidateView ()
	{
		if (view != null) {
			// AndroidRuntimeException, such as from a call off the UI thread, is printed rather
			// than thrown.
			try {
				view.invalidate ();
			} catch (AndroidRuntimeException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Invalidates the view area covering the given rect, widened by one pixel
	 * on each side and offset by the viewport bounds.
	 * 
	 * @param dirtyRect
	 */
	public void invalidateRect (RectF dirtyRect)
	{
		if (view != null) {
			synchronized (this.dirtyRect) {
				try {
					// Example: (10.2, 5, 20, 8.7) rounds out to (10, 5, 20, 9), widens to (9, 4,
					// 21, 10) and, with bounds origin (100, 50), becomes (109, 54, 121, 60).
					dirtyRect.roundOut(this.dirtyRect);
					this.dirtyRect.left --;
					this.dirtyRect.right ++;
					this.dirtyRect.top --;
					this.dirtyRect.bottom ++;

					Rect cb = viewInfo.getBounds();
					this.dirtyRect.offset(cb.left, cb.top);
					view.invalidate(this.dirtyRect);
				} catch (AndroidRuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public boolean canUndo() {
		if (layers == null) return false;
		return layers.canUndo();
	}

	public boolean canRedo() {
		if (layers == null) return false;
		return layers.canRedo();
	}

	public void notifyChanged(boolean selected) {
		if (listener != null)
		{
			listener.onSelectionChanged(this, selected);
		}
	}
	public void onRegionChanged(Rect clipBounds)
	{
		if (listener != null)
		{
			Rect r = new Rect(clipBounds);
			r.offset(-r.left, -r.top);
			// Clip bounds and bounds both receive the rect as given, and only when a listener is
			// set.
			viewInfo.setClipBounds(clipBounds);
			viewInfo.setBounds (clipBounds);

			listener.onBoundsChanged(this, clipBounds);
		}
	}
	
	public void drawContent(Canvas canvas) {
		if (listener != null)
		{
			if (!matrix.equals(identityMatrix))
			{
				canvas.save();
				canvas.concat(matrix);
				listener.drawLayer(this, canvas);
				canvas.restore();
			}
			else
				listener.drawLayer(this, canvas);
		}
	}

	public boolean onTouch(MotionEvent event)
	{
		// With no listener, touches are reported handled.
		return (listener == null ? true: listener.onTouchEvent(this, event));
	}
	
	public void release()
	{
		// Layers are destroyed before references are dropped; with listener null, undo, redo,
		// reset and zoom calls then do nothing.
		if (layers != null)
			layers.destroy();
		layers = null;
		listener = null;
		fixedStroke = null;
		toolSelection = null;
	}

	public void undo()
	{
		if (listener != null)
		{
			if (layers == null) return;
			// Deselecting then reselecting lets a FreehandTool listener finish any open stroke and
			// rebuild its layers from the restored items.
			layers.undo();
			listener.onSelectionChanged(this, false);
			listener.onSelectionChanged(this, true);

			invalidateView ();
		}
	}
	public void redo() 
	{
		if (listener != null)
		{
			layers.redo();
			// Passes layers.viewport as sender, then refreshes the toolbar's undo and redo state.
			listener.onSelectionChanged(layers.viewport, true);
			invalidateView ();
			if (toolbar != null)
				toolbar.setUndoRedo(canUndo(), canRedo());
		}
		
	}

	public void reset() {
		if (listener != null)
		{
			layers.reset();
			listener.onSelectionChanged(layers.viewport, true);
			invalidateView ();
			if (toolbar != null)
				toolbar.setUndoRedo(canUndo(), canRedo());
		}
	}
	public void zoomAt(float x, float y) {
		if (listener != null)
		{
			// Each zoom change rebuilds both matrices and reports an empty rect to the listener.
			applyZoomAt(x, y);
			updateInverseMatrix ();
			this.listener.onBoundsChanged(this, new Rect());
		}
	}
	
	public void zoomBy(float factor) {
		if (listener != null)
		{
			applyZoom(factor);
			updateInverseMatrix ();
			
			this.listener.onBoundsChanged(this, new Rect());
		}
	}

	/**
	 * Passes the device type on to the brush settings.
	 */
	public void setDeviceType(DeviceType deviceType) {
		if (viewInfo != null)
			viewInfo.setDrawMode(deviceType);
	}

	public boolean isVisible() {
		return visible;
	}

	public CanvasHost getToolSelection() {
		return toolSelection;
	}
}
