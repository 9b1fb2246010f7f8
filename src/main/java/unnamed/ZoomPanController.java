/*
 * Holds the pan and zoom state for showing an image-sized rectangle inside a view. A base matrix
 * fits the image to the view at each layout, and a supplementary matrix carries the user's zoom
 * and pan on top of it. zoom sets an absolute user scale within limits and then re-centers or pins
 * the content to the view edges, while translate clamps offsets. Matrix changes go out through a
 * TransformListener and re-centering shifts through an OffsetListener. Animated zooms run as
 * ZoomAnimation steps posted to a Handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class ZoomPanController
{
  /**
   * getScale reads suppMatrix alone, so the base fit scale never counts toward the user scale
   * limits.
   */
  protected Matrix baseMatrix = new Matrix();
  protected Matrix suppMatrix = new Matrix();
  /**
   * Shared result of getDisplayMatrix. Each call overwrites it, so a caller holding the returned
   * matrix sees later changes.
   */
  private final Matrix drawMatrix = new Matrix();

  private final float[] matrixValues = new float[9];
  /**
   * Stays at -1 until onLayout first runs.
   */
  private int viewWidth = -1;
  private int viewHeight = -1;
  /**
   * Handler on the constructing thread's looper; ZoomAnimation steps run on that thread.
   */
  Handler handler = new Handler();
  private float rotation = 0;
  private boolean touched = false;
  private boolean scaling = false;
  
  private Rect imageRect;
  private Rect viewRect;
  private boolean translateEnabled = true;
  private boolean zoomEnabled = true;
  Context context;

  public void setTouched(boolean touched)
  {
    this.touched = touched;
  }

  public void setScaling(boolean scaling)
  {
    this.scaling = scaling;
  }

  public boolean isScaling()
  {
    return scaling;
  }

  public void addRotation(float degree)
  {
    this.rotation += degree;
  }
  
  public void setRotation(float degree)
  {
    this.rotation = degree;
  }

  public float getRotation()
  {
    return rotation;
  }

  OffsetListener translateListener = null;
  /**
   * ZoomAnimation calls this listener after its last step.
   */
  AnimationEndListener animationEndListener = null;

  /**
   * Run once and cleared at the next onLayout.
   */
  private Runnable pendingAction = null;
  
  public ZoomPanController(Context context, Rect imageRect, Rect viewRect)
  {
    this.context = context;
    this.imageRect = imageRect;
    this.viewRect = viewRect;
  }
  
  public void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    // The view size is stored first because calculateMaxScale below divides by it.
    viewWidth = right - left;
    viewHeight = bottom - top;
    Runnable makeInvisible = pendingAction;
    if(makeInvisible != null)
    {
      // Cleared before running, so a nested layout triggered by the action does not run it twice.
      pendingAction = null;
      makeInvisible.run();
    }

    viewRect.set(0, 0, right - left, bottom - top);
    
    // The base matrix is rebuilt for the new view size before the max scale is recomputed and the
    // content is re-centered.
    resetMatrix(baseMatrix);
    notifyMatrixChanged(getDisplayMatrix());
    maxScale = calculateMaxScale();
    centerImage(true, true);
  }
  
  protected void centerImage(boolean horizontal, boolean vertical)
  {
    // On each axis, the limit is the smaller of the image and view sizes.
    int viewWidth = Math.min(imageRect.width(), viewRect.width());
    int viewHeight = Math.min(imageRect.height(), viewRect.height());
    
    // An empty image width skips centering entirely, with no matrix change and no listener calls.
    if(imageRect.width() == 0)
    {
      return;
    }
    
    Matrix m = getDisplayMatrix();
    RectF rect = new RectF(0, 0, imageRect.width(), imageRect.height());
    m.mapRect(rect);

    float height = rect.height();
    float width = rect.width();

    float deltaX = 0, deltaY = 0;

    if(vertical)
    {
      if(height < viewHeight)
      {
        // The expression reduces to moving the content's top to (imageHeight - height) / 2. For an
        // image 400 tall shown 300 tall in an 800-high view, the top lands at 50. The horizontal
        // branch works the same way.
        deltaY = (viewHeight - height) / 2 - (viewHeight - imageRect.height()) / 2.0f - rect.top;
      }
      else if(rect.top > 0)
      {
        // When content is not smaller than the limit, a gap at the top edge is closed first;
        // otherwise a gap at the bottom edge is closed.
        deltaY = -rect.top;
      }
      else if(rect.bottom < viewHeight)
      {
        deltaY = viewHeight - rect.bottom;
      }
    }

    if(horizontal)
    {
      if(width < viewWidth)
      {
        deltaX = (viewWidth - width) / 2 - (viewWidth - imageRect.width()) / 2.0f - rect.left;
      }
      else if(rect.left > 0)
      {
        deltaX = -rect.left;
      }
      else if(rect.right < viewWidth)
      {
        deltaX = viewWidth - rect.right;
      }
    }

    // translate may clamp its own copy of the deltas, but the listener below receives the
    // requested values.
    translate(deltaX, deltaY);
    notifyMatrixChanged(getDisplayMatrix());
    
    if(translateListener != null)
    {
      translateListener.onTranslate(deltaX, deltaY);
    }
  }
  
  private boolean fitsWidth = true;
  private boolean fitsHeight = true;
  /**
   * ZoomAnimation sets this to false when it finishes.
   */
  boolean animating = false;

  private int touchCount = 0;

  public boolean isFitsWidth()
  {
    return fitsWidth;
  }

  public boolean isFitsHeight()
  {
    return fitsHeight;
  }

  /**
   * Writes the mapped image bounds into the caller's rect as it works. An axis fits when the
   * content is no larger than the view, or when it is larger but one edge still lies inside the
   * view. Content 1200 wide at left 0 in an 800 view fits; at left -100 and right 1100 it does
   * not.
   */
  public void updateFitFlags(RectF rect)
  {
    int bmWidth = 0;
    int bmHeight = 0;

    // An empty image counts as fitting on both axes and leaves the rect untouched.
    if(imageRect.width() == 0)
    {
      fitsWidth = true;
      fitsHeight = true;
    }
    else
    {
      bmWidth = imageRect.width();
      bmHeight = imageRect.height();

      Matrix m = getDisplayMatrix();
      rect.set(0, 0, bmWidth, bmHeight);
      m.mapRect(rect);
      int width = (int)(rect.right - rect.left);
      int height = (int)(rect.bottom - rect.top);
      int viewWidth = viewRect.width();
      int viewHeight = viewRect.height();

      if(width <= viewWidth || (width > viewWidth && (rect.left >= 0 || rect.right <= viewWidth)))
      {
        fitsWidth = true;
      }
      else
      {
        fitsWidth = false;
      }

      if(height <= viewHeight || (height > viewHeight && (rect.top >= 0 || rect.bottom <= viewHeight)))
      {
        fitsHeight = true;
      }
      else
      {
        fitsHeight = false;
      }
    }
  }

  public float getMatrixValue(Matrix matrix, int valueIndex)
  {
    matrix.getValues(matrixValues);
    return matrixValues[valueIndex];
  }

  public float getMatrixScaleX(Matrix matrix)
  {
    return getMatrixValue(matrix, Matrix.MSCALE_X);
  }
  
  public float getScale()
  {
    return getMatrixScaleX(suppMatrix);
  }
  
  /**
   * Both translations read drawMatrix as last computed by getDisplayMatrix; they do not recompute
   * it.
   */
  public float getTranslateX()
  {
    return getMatrixValue(drawMatrix, Matrix.MTRANS_X);
  }
  
  public float getTranslateY()
  {
    return getMatrixValue(drawMatrix, Matrix.MTRANS_Y);
  }

  private float maxScale;
  /**
   * Lower limit applied by zoom, setScale and zoomAnimated.
   */
  float minScale = 1;
  private TransformListener matrixListener;

  private void resetMatrix(Matrix baseMatrix)
  {
    float width  = viewRect.width();
    float height = viewRect.height();
    float imageWidth = imageRect.width();
    float imageHeight = imageRect.height();
    baseMatrix.reset();

    float widthScale = Math.min(width / (float)imageWidth, 50);
    float heightScale = Math.min(height / (float)imageHeight, 50);
    // Each ratio is capped at 50 and raised to at least 1, so the base never shrinks the image. A
    // view of 800×600 with an image of 200×100 gives min(4, 6) = 4. A zero image size makes a
    // ratio infinite, and the cap turns it into 50.
    float scale = Math.min(Math.max(widthScale, 1.0f), Math.max(heightScale, 1.0f ));
    baseMatrix.postScale(scale, scale);
    
    Matrix m = getDisplayMatrix();

    RectF rect = new RectF(0, 0, imageRect.width(), imageRect.height());
    m.mapRect(rect);
    // The offset comes from mapping the image through the full display matrix, suppMatrix
    // included.
    baseMatrix.postTranslate((float)-rect.left, (float)-rect.top);
  }

  public Matrix getDisplayMatrix()
  {
    drawMatrix.set(this.baseMatrix);
    drawMatrix.postConcat(this.suppMatrix);
    return drawMatrix;
  }
  
  public float calculateMaxScale()
  {
    if(imageRect.width() == 0)
    {
      return 1.0f;
    }
    else
    {
      // Fifty times the larger image-to-view ratio. An image of 1000×500 in a 500×500 view gives
      // max(2, 1) × 50 = 100.
      return Math.max((float)imageRect.width() / (float)viewWidth,
                    (float)imageRect.height() / (float)viewHeight)
          * 50;
    }
  }
  
  public void setMinScale(float minScale)
  {
    this.minScale = minScale;
  }

  /**
   * Only the rectangle is replaced; the matrices and maxScale are rebuilt at the next onLayout.
   */
  public void setImageRect(Rect imageRect)
  {
    this.imageRect = imageRect;
  }

  public void zoom(float scale, float x, float y)
  {
    if(!zoomEnabled)
    {
      return;
    }
    
    // maxScale is applied before minScale, so minScale wins if the two conflict.
    if(scale > maxScale)
    {
      scale = maxScale;
    }
    if(scale < minScale)
    {
      scale = minScale;
    }
    
    float oldScale = getScale();
    // The new scale is absolute, so only the ratio is posted around (x, y). Going from 2 to 3
    // posts a factor of 1.5.
    float cupScale = scale / oldScale;
    suppMatrix.postScale(cupScale, cupScale, x, y);
    notifyMatrixChanged(getDisplayMatrix());
    centerImage(true, true);
  }
  
  public void animateZoom(float scale, float focalX, float focalY, float inTime)
  {
    float delayTime = 150.0f;
    float totalTime = inTime + delayTime;
    float accelerationTime = inTime;
    float zoomInAccelerationRate = 0.6f;
    float zoomInNeutralRate = 0.4f;
    // The first inTime ms cover 60% of the change and a fixed 150 ms cover the rest. From 1 to 2
    // with inTime 200, alpha is 0.6 / 200 = 0.003 and beta is 0.4 / 150 per ms.
    float alpha = zoomInAccelerationRate * (scale - getScale()) / accelerationTime;
    float beta = zoomInNeutralRate * (scale - getScale()) / delayTime;
    
    float oldScale = getScale();
    long startTime = System.currentTimeMillis();
    boolean zoomIn = true;

    // An equal target counts as zooming out; the flag tells ZoomAnimation which way to clamp.
    if(oldScale >= scale)
    {
      zoomIn = false;
    }
    else
    {
      zoomIn = true;
    }
    setScaling(true);
    handler.post(new ZoomAnimation
                    (this,
                    totalTime,
                    startTime,
                    accelerationTime,
                    oldScale,
                    alpha,
                    beta,
                    zoomIn,
                    scale,
                    focalX,
                    focalY));
  }
  
  
  
  public void setScale(float scale)
  {
    if(!zoomEnabled)
    {
      return;
    }
    
    if(scale < minScale)
    {
      scale = minScale;
    }
    
    // Zooms around the top center of the view. Before the view has a width, nothing happens.
    if(viewRect != null && viewRect.width() > 0)
    {
      zoom(scale, (float)viewRect.width() / 2, 0 );
    }
  }
  
  public void zoomAnimated(float scale, float touchX, float touchY)
  {
    if(!zoomEnabled)
    {
      return;
    }
    
    if(scale < minScale)
    {
      scale = minScale;
    }
    // The focal x is twice the touch x minus half the view width. For a view 800 wide and a touch
    // at 500, that is 500 - 400 + 500 = 600.
    float focalX = touchX - (viewRect.width() / 2.0f) + touchX;
    float focalY = touchY - (viewRect.height() / 2.0f) + touchY;
    animateZoom(scale, focalX, focalY, 200.0f);
  }
  
  public void translate(float deltaX, float deltaY)
  {
    // translateEnabled only switches the clamping; the shift below is applied either way.
    if(translateEnabled)
    {
      // A left offset may not become positive. With translateX at -50, a deltaX of 80 becomes 50,
      // which lands the offset at 0.
      if(getTranslateX() + deltaX > 0)
      {
        deltaX = 0 - getTranslateX();
      }
      else if(imageRect.width() * getScale() >= viewRect.width()
              && getTranslateX() + deltaX + imageRect.width() * getScale() < viewRect.width())
      {
        deltaX = viewRect.width() - getTranslateX() - imageRect.width() * getScale();
      }

      if(getTranslateY() + deltaY > 0)
      {
        deltaY = 0 - getTranslateY();
      }
      else if(imageRect.height() * getScale() >= viewRect.height()
              && getTranslateY() + deltaY + imageRect.height() * getScale() < viewRect.height())
      {
        deltaY = viewRect.height() - getTranslateY() - imageRect.height() * getScale();
      }
    }

    // No listener is called here; translateBy and centerImage notify after they translate.
    suppMatrix.postTranslate(deltaX, deltaY);
  }

  public void translateBy(float x, float y)
  {
    translate(x, y);
    notifyMatrixChanged(getDisplayMatrix());
  }

  public void setMatrixListener(TransformListener matrixListener)
  {
    this.matrixListener = matrixListener;
  }

  public void setZoomEnabled(boolean zoomEnabled)
  {
    this.zoomEnabled = zoomEnabled;
  }

  /**
   * Touch events are handed to a TouchHandler bound to this controller.
   */
  View.OnTouchListener touchListener = new TouchHandler(this);

  public boolean onTouch(View v, MotionEvent event)
  {
    return touchListener.onTouch(v, event);
  }
  
  private void notifyMatrixChanged(Matrix displayMatrix)
  {
    if(matrixListener != null)
    {
      matrixListener.onMatrixChanged(displayMatrix);
    }
  }

  final void notifyUpdate()
  {
    if(matrixListener != null)
    {
      matrixListener.onUpdate();
    }
  }
}
