package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

/**
 * Settings are indexed by tool id: 0 to 3 are drawing tools and 4 is the eraser. Setters notify
 * callback, then changeListener, then observer, skipping any that are null.
 */
public class PenSettingInfo {
	
	/**
	 * Alpha byte is 254, so this is 0xFE131313. Getters mask it off, but loadSettings stores it
	 * unmasked.
	 */
	private static final int defaultColor = Color.argb(254,19,19,19); 
	
	private int penType;
	/**
	 * Color and alpha accept only ids 0 to 3, so index 4 of those arrays stays 0.
	 */
	private int[] penWidths = new int[5];
	private int[] penColors = new int[5];// RGB color
	private int[] penAlphas = new int[5];
	int[] cachedColors = new int[5];
	private int eraserWidth;
	
	@SuppressWarnings("unused")
	private int cursorX;
	@SuppressWarnings("unused")
	private int cursorY;

	private PenSettingCallback callback;
	private PenSettingChangeListener changeListener;
	private PenSettingObserver observer;

	/**
	 * Initializes a newly created PenSettingInfo with default values.
	 */
	public PenSettingInfo() 
	{
		// Every constructor ends with the defaults loaded from null strings, whatever context or
		// view is passed.
		loadSettings(null, null, null);	
	}

	/**
	 * Initializes a newly created PenSettingInfo with default values.
	 */
	public PenSettingInfo(Context context) 
	{
		loadSettings(null, null, null);
	}
	
	/**
	 * Initializes a newly created PenSettingInfo with default values.
	 */
	public PenSettingInfo(Context context, DrawingView view)
	{
		init(context, view);
	}
	
	/**
	 * Returns the identifier of the currently selected tool that the user uses to draw or to erase.
	 * 
	 * @return Returns the value of the currently selected tool identifier. Return values can be one of the followings: {@link BrushType#Solid},
	 * {@link BrushType#Brush}, {@link BrushType#Pencil}, {@link BrushType#Hightlighter} or {@link BrushType#Eraser} 
	 */
	public int getPenType() 
	{
		return penType;
	}
	
	/**
	 * Returns the width of the specified tool
	 * 
	 * @param type The identifier of the tool for which the width should be returned. The identifier can be one of the followings: {@link BrushType#Solid}, 
	 * {@link BrushType#Brush}, {@link BrushType#Pencil}, {@link BrushType#Hightlighter} or {@link BrushType#Eraser}
	 * @return Returns the width of the specified tool in pixels. If the return value is -1 then an invalid tool was specified.
	 */
	public int getPenWidth(int type) 
	{
		int ret = -1;
		
		// Id 4 reads penWidths[4], which is separate from eraserWidth and stays 0 until
		// setPenWidth(4, ...) is called.
		if (type >= 0 && type <= 4) // The tool id must be in bounds 
		{
			ret = penWidths[type];
		}
		else
		{
			Log.w("SPen", "[PenSettingInfo.getPenWidth] 'type' parameter is out of bound (0 ~ 4)");
		}
		
		return ret;
	}
	
	/**
	 * Returns the color of the specified drawing tool.
	 * 
	 * @param type The identifier of the tool for which the color is required. The identifier can be one of the followings: {@link BrushType#Solid}, 
	 * {@link BrushType#Brush}, {@link BrushType#Pencil} or {@link BrushType#Hightlighter}.
	 * @return Returns the RGB color of the specified drawing tool. If the return value is -1 then an invalid tool was specified.
	 */
	public int getPenColor(int type) 
	{
		int ret = -1;

		if (type >= 0 && type <= 3) // The passed tool is a drawing tool (no eraser) 
		{
			// Masking drops the alpha byte, for example 0xFE131313 becomes 0x131313.
			ret = penColors[type] & 0xFFFFFF; // extracting color value
		}
		else
		{
			Log.w("SPen", "[PenSettingInfo.getPenColor] 'type' parameter is out of bound (0 ~ 3)");
		}
		
		return ret;
	}
	
	/**
	 * Returns the alpha value of the specified tool.
	 * @param type The tool for which the alpha value is required. This ID can be {@link BrushType#Solid}, {@link BrushType#Brush}, {@link BrushType#Pencil} 
	 * or {@link BrushType#Hightlighter}.
	 * @return Returns the alpha value of the specified tool. The return value represents the opaqueness that varies from 0 to 255. A value of 0 means 
	 * that the tool is completely transparent, and a value of 255 means that it is non-transparent. If the return value is -1 then an invalid tool was 
	 * specified.
	 */
	public int getPenAlpha(int type) 
	{
		int ret = -1;

		if (type >= 0 && type <= 3) // The passed tool is a drawing tool (no eraser) 
		{
			ret = penAlphas[type];
		}
		else
		{
			Log.w("SPen", "[PenSettingInfo.getPenAlpha(int)] 'type' parameter is out of bound (0 ~ 3)");
		}
		
		return ret;
	}
	
	/**
	 * Returns the width of the currently selected tool (including eraser).
	 * 
	 * @return Returns the width of the currently selected tool in pixels.
	 */
	public int getCurrentWidth() 
	{
		// With penType 4 this reads penWidths[4], not eraserWidth.
		return penWidths[penType];
	}
	
	/**
	 * Returns the ARGB color of the currently selected tool (excluding eraser).
	 * 
	 * @return Returns the ARGB (alpha, red, green, blue) color of the currently selected tool, with 8 bits for each component starting with 
	 * alpha and ending with blue.
	 */
	public int getCurrentArgb() 
	{
		// Alpha goes into the top byte. Example: alpha 130 (0x82) and color 0xFDFF2D give
		// 0x82FDFF2D. With penType 4 both entries are 0, so the result is 0.
		return (penAlphas[penType] << 24) | (penColors[penType] & 0xFFFFFF);
	}
	
	/**
	 * Returns the color of the currently selected tool (excluding eraser).
	 * 
	 * @return Returns the RGB color of the currently selected tool in a range from 0 to&nbsp;2<sup>24</sup>-1 (the first 8 bits represent red, 
	 * the next 8 bits represent green and the last 8 bits represent blue).
	 */
	public int getCurrentColor() 
	{
		int color = penColors[penType] & 0xFFFFFF;
		
		 return color;
	}
	
	/**
	 * Returns the alpha value of the currently selected tool (excluding the eraser).
	 * 
	 * @return Returns the alpha value of the currently selected tool. The return values are between 0 and 255, and represent the opaqueness of the tool. For 
	 * example, a value of 0 means that the tool is completely transparent, and a value of 255 means that the tool is non-transparent.
	 */
	public int getCurrentAlpha() 
	{
		return penAlphas[penType];
	}
	
	/**
	 * Returns the width of the eraser.
	 * 
	 * @return Returns the width of the eraser. This value is always between 1 and 50.
	 */ 
	public int getEraserWidth() {
		return eraserWidth;
	}
	
	/**
	 * Sets the current tool (pen, eraser, etc.).
	 * 
	 * @param type The tool that you want to apply. This ID can be {@link BrushType#Solid}, {@link BrushType#Brush}, {@link BrushType#Pencil}, 
	 * {@link BrushType#Hightlighter} or {@link BrushType#Eraser}.
	 */
	public void setPenType(int type) 
	{
		// An out-of-range id only logs; penType is unchanged and no listener is notified.
		if (type >= 0 && type <= 4)
		{
			penType = type;
			
			if (null != callback)
			{
				callback.onPenTypeChanged(type);
			}

			if (null != changeListener)
			{
				changeListener.onPenTypeChanged(type);
			}
			
			if(null != observer)
			{
				observer.onPenTypeChanged(type);
			}
		}
		else
		{
			Log.w("SPen", "[PenSettingInfo.setPenType] 'type' parameter is out of bound (0 ~ 4)");
		}
	}
	
	/**
	 * Sets the width of the specified tool.
	 * 
	 * @param type The tool for which the width must be applied. This ID can be {@link BrushType#Solid}, {@link BrushType#Brush}, {@link BrushType#Pencil}, 
	 * {@link BrushType#Hightlighter} or {@link BrushType#Eraser}.
	 * @param width The width of the tool. Values outside the range 1 to 50 are clamped to that range.
	 */
	public void setPenWidth(int type, int width) 
	{
		if (type >= 0 && type <= 4)  // The tool id must be in bounds 
		{
			// Width is clamped before storing, for example 80 becomes 50 and 0 becomes 1.
			if (width < 1)
			{
				penWidths[type] = 1;
			}
			else if (width > 50)
			{
				penWidths[type] = 50;
			}
			else
			{
				penWidths[type] = width;	
			}
			
			if (null != callback)
			{
				// Listeners receive the requested width, not the clamped value stored above.
				callback.onPenWidthChanged(type, width);
			}
			
			if (null != changeListener)
			{
				changeListener.onPenWidthChanged(type, width);
			}
			
			if (null != observer)
			{
				observer.onPenWidthChanged(type, width);
			}
		}
		else
		{
			Log.w("SPen", "[PenSettingInfo.setPenWidth] 'type' parameter is out of bound (0 ~ 4)");
		}
	}
	
	/**
	 * Sets the color of the specified drawing tool.
	 * 
	 * @param type The tool for which the color must be applied. This ID can be {@link BrushType#Solid}, {@link BrushType#Brush}, {@link BrushType#Pencil} or 
	 * {@link BrushType#Hightlighter}.
	 * @param color The color that you want to apply to the specified tool. Only its RGB part is stored.
	 */
	public void setPenColor(int type, int color) 
	{
		if (type >= 0 && type <= 3) // The passed id is a drawing tool (no eraser) 
		{
			// Only the RGB part is stored; listeners still receive the color exactly as passed.
			penColors[type] = color & 0xFFFFFF;
			
			if (null != callback)
			{
				callback.onPenColorChanged(type, color);
			}
			
			if (null != changeListener)
			{
				changeListener.onPenColorChanged(type, color);
			}
			
			if (null != observer)
			{
				observer.onPenColorChanged(type, color);
			}
		}
		else
		{
			Log.w("SPen", "[PenSettingInfo.setPenColor] 'type' parameter is out of bound (0 ~ 3)");
		}
	}
	
	/**
	 * Defines the alpha value of the specified tool. Only the highlighter accepts a new alpha value.
	 * @param type The tool for which the alpha must be applied. This ID can be {@link BrushType#Solid}, {@link BrushType#Brush}, {@link BrushType#Pencil} or 
	 * {@link BrushType#Hightlighter}.
	 * @param alpha The alpha value to set, that varies from 0 to 255. A value of 0 means that the tool is completely transparent, and a value of 255 means 
	 * that the tool is non-transparent.
	 */
	public void setPenAlpha(int type, int alpha) 
	{
		if (type >= 0 && type <= 3)
		{
			if (alpha >= 0 && alpha <= 255)
			{
				// For ids 0 to 2 a valid alpha is ignored with no log and no notification.
				if (type == 3)
				{	
					penAlphas[type] = alpha;
					
					if (null != callback)
					{
						callback.onPenAlphaChanged(type, alpha);
					}
					
					if (null != changeListener)
					{
						changeListener.onPenAlphaChanged(type, alpha);
					}
					
					if (null != observer)
					{
						observer.onPenAlphaChanged(type, alpha);
					}
				}
			}
			else
			{
				Log.w("SPen", "[PenSettingInfo.setPenAlpha] 'alpha' parameter is out of bound (0 ~ 255)");
			}
		}
		else
		{
			Log.w("SPen", "[PenSettingInfo.setPenAlpha] 'type' parameter is out of bound (0 ~ 3)");
		}
	}
	
	/**
	 * Sets the width of the currently selected tool. 
	 * 
	 * @param width The pen width of the currently selected tool in pixels. Values outside the range 1 to 50 are clamped to that range.
	 */
	public void setCurrentWidth(int width) 
	{
		if (width < 1)
		{
			penWidths[penType] = 1;
		}
		else if (width > 50)
		{
			penWidths[penType] = 50;
		}
		else
		{
			penWidths[penType] = width;
		}	
		
		if (null != callback)
		{
			callback.onPenWidthChanged(penType, width);
		}
		
		if (null != changeListener)
		{
			changeListener.onPenWidthChanged(penType, width);
		}
		
		if (null != observer)
		{
			observer.onPenWidthChanged(penType, width);
		}
	}
	
	/**
	 * Sets the color of the currently selected tool.
	 * 
	 * @param color The color that you want to set for the currently selected tool. Only its RGB part is stored.
	 */
	public void setCurrentColor(int color) 
	{
		penColors[penType] = color & 0xFFFFFF;
		// The cache is rewritten only when its RGB differs, and then it gets alpha 0xFE. Example:
		// cache 0xFF131313 with new RGB 0x131313 stays 0xFF131313, while new RGB 0x00FF00 gives
		// 0xFE00FF00.
		if ((cachedColors[penType] & 0xFFFFFF) != penColors[penType])
		{
		     cachedColors[penType] = penColors[penType] | 0xFE000000;
		}
		
		if (null != callback)
		{
			callback.onPenColorChanged(penType, color);
		}
		
		if (null != changeListener)
		{
			// Only changeListener sees the swapped alpha marker, for example 0xFF123456 becomes
			// 0xFE123456. Other alpha bytes pass unchanged, and callback and observer get the raw
			// color.
			int tmpColor = color;
			
			// swap the 0xFF and 0xFE alpha markers
			
			if ((tmpColor & 0xFF000000) == 0xFF000000)
			{
				tmpColor &= 0xFFFFFF;
				tmpColor |= 0xFE000000;
			}
			else if ((tmpColor & 0xFF000000) == 0xFE000000)
			{
				tmpColor &= 0xFFFFFF;
				tmpColor |= 0xFF000000;
			}
			
			changeListener.onPenColorChanged(penType, tmpColor);
		}
		
		if (null != observer)
		{
			observer.onPenColorChanged(penType, color);
		}

	}
	
	/**
	 * Sets the alpha value of the currently selected tool. Only the highlighter accepts a new alpha value.
	 * 
	 * @param alpha The alpha value that you want to apply to the currently selected tool. This can be any value from 0 to 255. A 
	 * value of 0 means that the tool is completely transparent, and a value of 255 means that it is non-transparent.
	 */
	public void setCurrentAlpha(int alpha) 
	{
		if (alpha >= 0 && alpha <= 255)
		{
			// Only the highlighter (3) takes a new alpha; other current tools ignore it silently.
			if (penType == 3)
			{
				penAlphas[penType] = alpha;
				
				if (null != callback)
				{
					callback.onPenAlphaChanged(penType, alpha);
				}
				
				if (null != changeListener)
				{
					changeListener.onPenAlphaChanged(penType, alpha);
				}
				
				if (null != observer)
				{
					observer.onPenAlphaChanged(penType, alpha);
				}
			}
			
		}
		else
		{
			Log.w("SPen", "[PenSettingInfo.setPenAlpha] 'alpha' parameter is out of bound (0 ~ 255)");
		}
	}
	
	/**
	 * Sets the width of the eraser.
	 * 
	 * @param width The eraser width in pixels. This value must be between 0 and 50.
	 */
	public void setEraserWidth(int width) 
	{
		// Accepts 0 to 50 and stores 0 as 1. Listeners still receive the original 0.
		if (width >= 0 && width <= 50)
		{
			if (width == 0)
			{
				eraserWidth = 1;
			}
			else
			{
				eraserWidth = width;	
			}
			
			if (null != callback)
			{
				callback.onEraserWidthChanged(width);
			}
			
			if (null != changeListener)
			{
				changeListener.onEraserWidthChanged(width);
			}
			
			if (null!= observer)
			{
				observer.onEraserWidthChanged(width);
			}

		}
		else
		{
			Log.w("SPen", "[PenSettingInfo.setEraserWidth] 'width' parameter is out of bound (1 ~ 50)");
		}
	}
	
	/**
	 * Only records the cursor position; nothing else in this class reads it.
	 */
	void setPosition(int x, int y) 
	{
		cursorX = x;
		cursorY = y;
	}
	
	/**
	 * An array is parsed only when it has exactly 5 entries, and only indexes 0 to 3 are read.
	 * Parsed values are not clamped, and a non-numeric string throws NumberFormatException.
	 */
	protected void loadSettings(String[] widthXs, String[] colorXs, String[] alphaXs) 
	{
		// Loading widths
		
		if (widthXs != null && widthXs.length == 5 ) // Loading tool width values from the given strings
		{
			penWidths[0] = Integer.parseInt(widthXs[0]);
			penWidths[1] = Integer.parseInt(widthXs[1]);
			penWidths[2] = Integer.parseInt(widthXs[2]);
			penWidths[3] = Integer.parseInt(widthXs[3]);
		}
		else // loading default values
		{
			penWidths[0] = penWidths[2] = 10; 
			penWidths[1] = penWidths[3] = 30; 
		}
		
		// Loading colors
		
		if (colorXs != null && colorXs.length == 5 ) // Loading color values from the given strings
		{
			penColors[0] = Integer.parseInt(colorXs[0]);
			penColors[1] = Integer.parseInt(colorXs[1]);
			penColors[2] = Integer.parseInt(colorXs[2]);
			penColors[3] = Integer.parseInt(colorXs[3]);
		}
		else // loading default values
		{
			penColors[0] = penColors[1] = penColors[2] = defaultColor;
			penColors[3] = Color.rgb(0xFD, 0xFF, 0x2D); 
			
			// Defaults cache colors with alpha 0xFF, while setCurrentColor writes 0xFE. Cached
			// colors are set only in this default branch.
			cachedColors[0] = penColors[0] | 0xFF000000;
			cachedColors[1] = penColors[1] | 0xFF000000;
			cachedColors[2] = penColors[2] | 0xFF000000;
			cachedColors[3] = penColors[3] | 0xFF000000;
		}
		
		// Loading alpha values
		
		if (alphaXs != null && alphaXs.length == 5 ) // Loading alpha values from the given strings
		{
			penAlphas[0] = Integer.parseInt(alphaXs[0]);
			penAlphas[1] = Integer.parseInt(alphaXs[1]);
			penAlphas[2] = Integer.parseInt(alphaXs[2]);
			penAlphas[3] = Integer.parseInt(alphaXs[3]);
		}
		else // loading default values
		{
			penAlphas[0] = penAlphas[1] = penAlphas[2] = 255;
			penAlphas[3] = 130; 			
		}

		// The eraser width is reset to 30 on every load, regardless of the strings passed.
		eraserWidth = 30;
	}

	private void init(Context context, DrawingView view)
	{
		loadSettings(null, null, null);
	}
	
	public void setCallback(PenSettingCallback callback)
	{
		this.callback = callback;
	}
	
	public void setChangeListener(PenSettingChangeListener changeListener)
	{
		this.changeListener = changeListener;
	}
	
	/**
	 * Any index outside 0 to 4 falls back to Solid.
	 */
	public static BrushType getPenTool(int index)
	{
		BrushType tool = BrushType.Solid;
		
		switch(index)
		{
		case 0:
			tool = BrushType.Solid;
			break;
		case 1:
			tool = BrushType.Brush;
			break;
		case 2:
			tool = BrushType.Pencil;
			break;
		case 3:
			tool = BrushType.Hightlighter;
			break;
		case 4:
			tool = BrushType.Eraser;
			break;
		}
		
		return tool;
	}
	
	/**
	 * Null or an unlisted tool returns 0, the same as Solid.
	 */
	static int indexOfPenTool(BrushType tool)
	{
		int index = 0;
		
		if(tool == BrushType.Solid)
		{
			index = 0;
		}
		else if(tool == BrushType.Hightlighter)
		{
			index = 3;
		}
		else if(tool == BrushType.Brush)
		{
			index = 1;
		}
		else if(tool == BrushType.Pencil)
		{
			index = 2;
		}
		else if(tool == BrushType.Eraser)
		{
			index = 4;
		}
		
		return index;
	}

	/**
	 * Stores the color as given, alpha included, for whichever tool is current at call time.
	 */
	void setCachedColor(int color)
	{
		cachedColors[penType] = color;
	}
	
	public int getCachedColor()
	{
		return cachedColors[penType];
	}
}
