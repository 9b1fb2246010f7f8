/*
 * Page holding parallel lists of points and weights plus a 16-bit mask; the constructor starts
 * with empty lists, mask 0, no parent and id 1.
 */
package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;

public class PointsPage extends Page
{
	private ArrayList points = null;
	private ArrayList weights = null;
	private int mask = 0;
	private int dirtyFlags2;

	public PointsPage()
	{
		this.points = new ArrayList();
		this.weights = new ArrayList();
		this.dirtyFlags2 = 0;

		setMask(0);
		setParent(null);
		setId(1);
	}

	public PointF getPoint(int paramInt)
	{
		return (PointF)this.points.get(paramInt);
	}

	public int getPointCount()
	{
		return this.points.size();
	}

	public Float getWeight(int paramInt)
	{
	  return (Float)this.weights.get(paramInt);
	}

	public void setMask(int paramInt)
	{
	  // Keeps the low 16 bits, so 0x12345 becomes 0x2345, and marks bit 1 of dirtyFlags2.
	  this.mask = (paramInt & 0xFFFF);
	  this.dirtyFlags2 |= 1;
	}

	public int getMask()
	{
		return this.mask;
	}
}
