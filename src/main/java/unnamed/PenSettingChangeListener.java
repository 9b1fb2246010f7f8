/*
 * PenSettingInfo calls these after a setter accepts a value; setCurrentColor swaps 0xFF and 0xFE
 * alpha first.
 */
package unnamed;

public interface PenSettingChangeListener 
{
	public void onPenTypeChanged(int type);
	
	public void onPenColorChanged(int type, int color);
	
	public void onEraserWidthChanged(int width);
	
	public void onPenWidthChanged(int type, int width);
	
	public void onPenAlphaChanged(int type, int alpha);

}
