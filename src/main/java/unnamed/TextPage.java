/*
 * Page holding text and secondary text as char arrays plus style and alignment; the constructor
 * applies style 0, alignment (1,1), no parent and id 2.
 */
package unnamed;

public class TextPage extends Page
{
	private char[] text = null;
	private char[] secondaryText = null;
	private int style;
	private int horizontalAlign;
	private int verticalAlign;
	/**
	 * Separate from Page's private dirtyFlags: setStyle sets bit 1 here and setAlignment sets bit
	 * 2, while setId marks Page's own field.
	 */
	private int dirtyFlags;

	public TextPage()
	{
		setStyle(0);
		setAlignment(1, 1);
		setParent(null);
		setId(2);
	}

	public String getText()
	{
		// Builds a new String from the array on each call, and returns null when no text is set.
		return this.text != null ? String.copyValueOf(this.text) : null;
	}

	public String getSecondaryText()
	{
	  return this.secondaryText != null ? String.copyValueOf(this.secondaryText) : null;
	}

	public void setStyle(int paramInt)
	{
		this.style = paramInt;
		this.dirtyFlags |= 1;
	}

	public void setAlignment(int paramInt1, int paramInt2)
	{
		if ((paramInt1 == 1) || (paramInt1 == 2) || (paramInt1 == 4))
			this.horizontalAlign = paramInt1;
		else {
			this.horizontalAlign = 1;
		}

		// Vertical alignment replaces the previous value: (1,1) followed by (2,2) leaves it at
		// 2. Values other than 1, 2 and 4 fall back to 1.
		if ((paramInt2 == 1) || (paramInt2 == 2) || (paramInt2 == 4))
			this.verticalAlign = paramInt2;
		else {
			this.verticalAlign = 1;
		}

		this.dirtyFlags |= 2;
	}

	public int getHorizontalAlign()
	{
		return this.horizontalAlign;
	}

	public int getVerticalAlign()
	{
		return this.verticalAlign;
	}
}
