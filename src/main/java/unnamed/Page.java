/*
 * Base for pages: keeps identity, geometry, a parent link and an element list created in the
 * constructor, and setId compares against the parent to track a change bit.
 */
package unnamed;

import android.graphics.RectF;

public abstract class Page
{
	private ElementList content = null;
	private int dirtyFlags;
	private int revision = 0;
	private Page parent = null;
	private int id;
	private String title = null;
	private int width = 0;
	protected int integerPart = 0;
	private int height = 0;
	private RectF bounds = new RectF();
	private int left = 0;
	private int top = 0;
	private int right = 0;
	private int bottom = 0;
	private int orientation = 0;
	private int depth = 0;
	private int marginLeft = 0;
	private int marginTop = 0;
	private int fractionPart = 0;
	private int fillColor = 0;
	private int strokeColor = 0;
	private int alignment = 0;
	private int spacing = 0;
	private String label = null;

	public Page()
	{
		this.content = new ElementList();
	}
	
	public void setId(int pageId)
	{
		// Bit 0x1 is set when there is no parent or the parent's id differs, and cleared when they
		// match (mask -2 keeps every other bit).
		if (this.parent == null)
		{
			this.dirtyFlags |= 0x1;
		}
		else if (((Page)this.parent).id != pageId)
		{
		  this.dirtyFlags |= 0x1;
		}
		else
		{
			this.dirtyFlags &= -2;
		}

		// Only the low 8 bits are kept, so 300 is stored as 44; the parent comparison above uses
		// the unmasked value.
		this.id = (pageId & 0xFF);
	}
	
	public int getId()
	{
		return this.id;
	}

	public int getWidth()
	{
		return this.width;
	}

	public int getHeight()
	{
		return this.height;
	}

	public int getDepth()
	{
	  return this.depth;
	}

	public RectF getBounds()
	{
		return this.bounds;
	}

	public float getPagePosition()
	{
		// integerPart 3 and fractionPart 2500 give 3.25.
		return this.integerPart + this.fractionPart / 10000.0F;
	}

	public ElementList getContent()
	{
		return this.content;
	}
	
	protected void setParent(Page parentPage)
	{
	  this.parent = parentPage;
	}
}
