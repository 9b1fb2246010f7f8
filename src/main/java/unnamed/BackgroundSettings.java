/*
 * Keeps a background either as ARGB channels or as a named image, with mode choosing which name
 * getSelectedName reports.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

public class BackgroundSettings
{
	private String presetName;
	private String customName;
	private int mode;
	private int blue;
	private int green;
	private int red;
	private int alpha;

	public void setColor(int paramInt)
	{
		this.mode = 0;
		// Shift binds tighter than &, so 0x80FF0000 gives alpha 128, red 255, green 0, blue 0.
		this.alpha = (0xFF & paramInt >> 24);
		this.red = (0xFF & paramInt >> 16);
		this.green = (0xFF & paramInt >> 8);
		this.blue = (paramInt & 0xFF);
	}

	public String getSelectedName()
	{
		if (this.mode == 3)
			return this.presetName;
		if (this.mode == 4) {
			return this.customName;
		}
		return null;
	}

	public boolean setBackgroundBitmap(Bitmap paramBitmap)
	{
		if (paramBitmap == null) {
			Log.e("SAMMLibraryCore", "bmBGBitmap is null");
			return false;
		}

		// Mode 4 makes getSelectedName return customName, which is the name passed to saveBitmap.
		this.mode = 4;
		return BitmapUtils.saveBitmap(getSelectedName(), paramBitmap);
	}
}
