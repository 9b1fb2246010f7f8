/*
 * Records both sides of a TextItem edit: text, offset, width, height and alignment, together with
 * the item and its layer. toXml returns null.
 */
package unnamed;

import android.text.Editable;
import android.text.Layout;

public class TextSnapshot implements XmlWritable {
	public TextItem target;
	public Layer layer;
	private Editable oldText, newText;
	private Point2 oldOffset, newOffset;
	private int oldWidth, newWidth, oldHeight, newHeight;
	private Layout.Alignment oldAlignment, newAlignment;
	
	public TextSnapshot(TextItem target, Layer layer, Editable oldText, Editable newText, 
			Point2 oldOffset, Point2 newOffset, int oldWidth, int newWidth, int oldHeight, 
			int newHeight, Layout.Alignment oldAlignment, Layout.Alignment newAlignment) {
		this.target = target;
		this.layer = layer;
		
		this.oldText = oldText;
		// Offsets are copied into new points, so later moves of the passed points (TextItem stores
		// its offset by reference) do not change the snapshot.
		this.oldOffset = new Point2(oldOffset);
		this.oldWidth = oldWidth;
		this.oldHeight = oldHeight;
	
		// The texts are kept as given, so later edits to either Editable show through here.
		this.newText = newText;
		this.newOffset = new Point2(newOffset);
		this.newWidth = newWidth;
		this.newHeight = newHeight;
		
		this.oldAlignment = oldAlignment;
		this.newAlignment = newAlignment;
	}
	
	@Override
	public StringBuilder toXml() {
		return null;
	}
}
