/*
 * Receives the x and y shift that ZoomPanController requests when it re-centers content.
 */
package unnamed;

interface  OffsetListener
{
  /**
   * 当有偏移量的时候回调
   */
  void onTranslate(float deltaX, float deltaY);
}
