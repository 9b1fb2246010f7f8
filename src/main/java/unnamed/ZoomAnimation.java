/*
 * One step of an animated zoom, re-posted to the controller's handler until the total time has
 * passed. Each run turns the elapsed time into a scale along two linear phases, clamps it so it
 * never passes the target, and applies it through the controller's zoom around a fixed focal
 * point. The last step clears the controller's scaling and animating flags and fires the end
 * listener.
 */
package unnamed;

class ZoomAnimation implements Runnable
{
  final ZoomPanController owner;
  private final float totalTime;
  private final long startTime;
  private final float accelerationTime;
  private final float oldScale;
  private final float alpha;
  private final float beta;
  private final boolean zoomIn;
  private final float newScale;
  private final float focalX;
  private final float focalY;

  ZoomAnimation(ZoomPanController owner, float totalTime, long startTime, float accelerationTime, float oldScale,
                float alpha, float beta, boolean zoomIn, float newScale, float focalX, float focalY)
  {
    this.owner = owner;
    this.totalTime = totalTime;
    this.startTime = startTime;
    this.accelerationTime = accelerationTime;
    this.oldScale = oldScale;
    this.alpha = alpha;
    this.beta = beta;
    this.zoomIn = zoomIn;
    this.newScale = newScale;
    this.focalX = focalX;
    this.focalY = focalY;
    
  }

  public void run()
  {
    long curTime = System.currentTimeMillis();
    float timeElapsed = curTime - startTime;
    // Capping the elapsed time at totalTime makes the final step land at the end of the second
    // phase.
    timeElapsed = Math.min(totalTime, timeElapsed);
    float scale = 0;
    owner.setScaling(true);
    if(timeElapsed <= accelerationTime)
    {
      // With oldScale 1, alpha 0.003 and accelerationTime 200, the first phase ends at 1.6, and
      // the beta phase continues from there.
      scale = oldScale + alpha * timeElapsed;
    }
    else if(timeElapsed <= totalTime)
    {
      scale = oldScale + (alpha * accelerationTime) + beta * (timeElapsed - accelerationTime);
    }

    if((zoomIn == true && scale > newScale) || (zoomIn == false && scale < newScale))
    {
      scale = newScale;
    }
    owner.zoom(scale, focalX, focalY);

    if(timeElapsed < totalTime)
    {
      // Posting itself again schedules the next step on the handler's thread.
      owner.handler.post(this);
    }
    else
    {
      owner.setScaling(false);
      owner.animating = false;
      if(owner.animationEndListener != null)
      {
        owner.animationEndListener.onAnimationEnd();
      }
    }
  }
}
