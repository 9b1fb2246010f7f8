/*
 * Holds an ordered list of pages and forwards background colour and bitmap calls to its one
 * BackgroundSettings.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.LinkedList;

public class Book
{
	private static String sampleAppName = "SAMM Sample Application";
	private static int defaultVersion = 1;
	private static int defaultFlag = 0;
	private static String sdkLabel = "SDK";
	private LinkedList pageList = new LinkedList();
	private BackgroundSettings background = new BackgroundSettings();

	public int getPageCount()
	{
		return this.pageList.size();
	}

	public Page getPage(int paramInt)
	{
		// LinkedList.get throws IndexOutOfBoundsException outside 0..getPageCount()-1, and the
		// cast throws ClassCastException if a stored element is not a Page.
		return (Page)this.pageList.get(paramInt);
	}

	public void setBackgroundColor(int paramInt)
	{
		this.background.setColor(paramInt);
	}

	public boolean setBackgroundBitmap(Bitmap paramBitmap)
	{
		return this.background.setBackgroundBitmap(paramBitmap);
	}
}
