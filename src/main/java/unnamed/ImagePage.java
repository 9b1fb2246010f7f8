/*
 * Names a page's image file from prefix and depth: prefix "img" with depth 3 gives "img3.png".
 */
package unnamed;

public class ImagePage extends Page
{
	private String prefix;

	public String getImageFileName()
	{
		return this.prefix + getDepth() + ".png";
	}
}
