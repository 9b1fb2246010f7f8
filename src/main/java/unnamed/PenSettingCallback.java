package unnamed;

/**
 * Callback interface that is notified when pen setting information changes.
 */
public interface PenSettingCallback 
{
	/**
	 * Called when the pen type has changed.
	 * @param type The new pen type.
	 */
	public void onPenTypeChanged(int type);
	
	/**
	 * Called when a pen color has changed.
	 * @param type The type of pen that changed color.
	 * @param color The new pen color.
	 */
	public void onPenColorChanged(int type, int color);
	
	/**
	 * Called when the eraser width has changed.
	 * @param width new eraser width.
	 */
	public void onEraserWidthChanged(int width);
	
	/**
	 * Called when a pen width has changed.
	 * @param type pen type
	 * @param width new width
	 */
	public void onPenWidthChanged(int type, int width);
	
	/**
	 * Called when the alpha value of the highlighter pen has changed.
	 * @param type pen type.
	 * @param alpha new alpha value.
	 */
	public void onPenAlphaChanged(int type, int alpha);

}
