package unnamed;

import android.text.Editable;
import android.text.Layout;

/**
 * Creates the three kinds of drawable items: strokes, text blocks and marker sprites.
 */
public interface StrokeFactory {
	/**
	 * Create a stroke / draw object
	 */
	Stroke createStroke(BrushType type, PressureMode pressureMode, DeviceType deviceType, float size, int color);
	
	/**
	 * Create a text block
	 */
	TextItem createTextBlock(int width, int height, Layout.Alignment alignment, Editable text);
	
	/**
	 * Create a marker
	 */
	ImageSprite createMarker(float x, float y, int width, int height);
}
