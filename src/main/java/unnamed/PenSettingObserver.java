/*
 * Same five callbacks; PenSettingInfo calls it last, after callback and change listener, passing
 * colors unswapped.
 */
package unnamed;

public interface PenSettingObserver
{
	public void onPenTypeChanged(int type);
	
	public void onPenColorChanged(int type, int color);
	
	public void onEraserWidthChanged(int width);
	
	public void onPenWidthChanged(int type, int width);
	
	public void onPenAlphaChanged(int type, int alpha);
}
