/*
 * Canvas viewport that owns four tool listeners and a three-layer SpriteLayer, swapping the active
 * listener and keeping layer sizes, zoom and center in step. The View constructor wires the
 * inherited fields and creates the layers last, and every method that touches layers returns early
 * while it is null. Zoom and center are written to layers 0 to 2 together and read back from layer
 * 0.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class DrawingView extends ViewportBase {

	private CanvasEventListener freehandTool;
	private CanvasEventListener eraserTool;
    private CanvasEventListener shapeTool;
	private CanvasEventListener selectTool;

	/**
	 * Each tool instance is created once here, because getToolId matches listener against these
	 * exact objects.
	 */
	public DrawingView() {
        freehandTool = new FreehandTool();
        eraserTool = new FreehandStroke();
        shapeTool = new TransformTool();
        selectTool = new SelectTool();
	}

    public DrawingView(View view) {
        this();

        this.view = view;
        fixedStroke = new ElementFactory();
        viewInfo = new BrushSettings ( this.view.getContext() == null ? null : this.view.getContext() );
        toolSelection = (CanvasHost)this.view;

        this.view = view;
        listener = freehandTool;

        layers = new SpriteLayer(this);
    }

    public void updateBuffer(Rect clipBounds) {
        if(layers == null){
            return;
        }
        // The bounds are stored first so the layer resize and the bitmap size check below both use
        // the new width and height.
        viewInfo.setBounds(clipBounds);

        // Layers 0 and 2 take the size of the bounds
        layers.resize( new int[]{ 0, 2 }, new int[]{ viewInfo.getBoundsWidth(), viewInfo.getBoundsWidth() }, new int[]{ viewInfo.getBoundsHeight(), viewInfo.getBoundsHeight() } );

        // A new bitmap is allocated when either width or height differs from the bounds. The
        // old content is copied in at the origin.
        if(layers.bitmap != null
                && ( layers.bitmap.getWidth() != viewInfo.getBoundsWidth()
                    || layers.bitmap.getHeight() != viewInfo.getBoundsHeight() ) ){
            Bitmap bitmap = Bitmap.createBitmap(viewInfo.getBoundsWidth(), viewInfo.getBoundsHeight(), Bitmap.Config.ARGB_8888);

            Canvas temp = new Canvas(bitmap);
            temp.drawBitmap(layers.bitmap, 0, 0, null);
            // Recycling comes only after the old pixels are drawn into the new bitmap, and the
            // field is swapped right away so no recycled bitmap stays referenced.
            layers.bitmap.recycle();
            layers.bitmap = bitmap;
        }
        else if(layers.bitmap == null){
            layers.bitmap = Bitmap.createBitmap(viewInfo.getBoundsWidth(), viewInfo.getBoundsHeight(), Bitmap.Config.ARGB_8888);
        }
    }

    public void setBounds(Rect clipBounds){
        if(layers == null){
            return;
        }
        viewInfo.setClipBounds(clipBounds);
        layers.resize(new int[]{ 1 }, new int[]{ viewInfo.getClipWidth() }, new int[]{ viewInfo.getClipHeight() } );
    }

    /**
     * The two arguments form one center point shared by all three layers.
     */
    @Override
    protected void applyZoomAt(float zoom, float y) {
        if(layers == null){
            return;
        }
        Point2 newZoom = new Point2( zoom, y );
        layers.setCenter(0, newZoom);
        layers.setCenter(1, newZoom);
        layers.setCenter(2, newZoom);
    }

    @Override
    protected void applyZoom(float zoom) {
        if(layers == null){
            return;
        }
        layers.setZoom( 0, zoom );
        layers.setZoom( 1, zoom );
        layers.setZoom( 2, zoom );
    }

	/**
	 * Ids 1 to 4 pick freehandTool, eraserTool, shapeTool and selectTool. The outgoing listener is
	 * kept in toolHandler, notifyChanged(false) runs before the switch and notifyChanged(true)
	 * after it, and any other id changes nothing.
	 */
	public void setTool(int id) {
		switch(id) {
		case 1:
            toolHandler = listener;
            notifyChanged(false);
			listener = freehandTool;
            notifyChanged(true);
			break;
		case 2:
            toolHandler = listener;
            notifyChanged(false);
			listener = eraserTool;
            notifyChanged(true);
			break;
		case 3:
            toolHandler = listener;
            notifyChanged(false);
			listener = shapeTool;
            notifyChanged(true);
            break;
		case 4:
            toolHandler = listener;
            notifyChanged(false);
			listener = selectTool;
            notifyChanged(true);
			break;
		}
	}

    /**
     * Returns 1 to 4 for the active tool instance, or -1 when listener is null or matches none of
     * them.
     */
    public int getToolId() {
        int tool = -1;

        if(listener != null) {
            if( listener.equals(freehandTool) ) {
                tool = 1;
            }
            else if( listener.equals(eraserTool) ) {
                tool = 2;
            }
            else if( listener.equals(shapeTool) ) {
                tool = 3;
            }
            else if( listener.equals(selectTool) ) {
                tool = 4;
            }
        }

        return tool;
    }

    /**
     * Without layers a default Point2 is returned; otherwise layer 0 stands for all three.
     */
    @Override
    public Point2 getViewCenter()
    {
        return layers == null
                ? new Point2()
                : layers.getCenter(0);
    }

    @Override
    public float getZoom()
    {
        return layers == null
                ? 1.0f
                : layers.getZoom(0);
    }

	/**
	 * Acts only while the freehand tool is active; the cast holds because freehandTool is only
	 * ever assigned a FreehandTool.
	 */
	public void finishFreehand() {
		if( listener != null && listener.equals(freehandTool) )
			((FreehandTool)listener)
                    .finishStroke(this);
	}

    public SelectTool getSelectTool()
    {
        return (SelectTool)selectTool;
    }

    public TransformTool getShapeTool()
    {
        return (TransformTool)shapeTool;
    }
}
