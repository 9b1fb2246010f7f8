/*
 * Single callback that ZoomAnimation invokes once its final zoom step has run.
 */
package unnamed;

/**
 * zoom动画的结束回调
 */
interface AnimationEndListener
{
  void onAnimationEnd();
}
