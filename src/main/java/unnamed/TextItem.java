/*
 * A text shape whose TextState holds an Editable and a DynamicLayout built over it. bounds2 is the
 * layout's local rectangle, and getBounds shifts it by offset. The four-argument setText must run
 * before the six-argument one, because only the former creates the paint that the latter measures
 * with. Both go through layoutText, which rebuilds the layout and bounds and, when asked, queues
 * the item on AsyncDispatcher. draw paints the layout at offset; describe writes an XML text
 * element.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class TextItem extends TransformableShape {
	private TextPaint paint;
	private TextState content; 
	public Point2 offset = new Point2();
	/**
	 * Local rectangle (0, 0, width, height) before offset is applied.
	 */
	public RectF bounds2;
	
	@Override
	public RectF getBounds() {
		// A fresh rectangle on each call, so callers holding an earlier bounds object do not see
		// it change.
		bounds = new RectF(bounds2);
		bounds.offset(offset.x, offset.y);
		return bounds;
	}
	
	public int getColor() {
		Spannable s = content.text;
		
		// nextSpanTransition gives where the first run of colour spans ends, so only spans at the
		// start of the text are considered; with none, black is returned.
		ForegroundColorSpan[] fs = s.getSpans(0, s.nextSpanTransition(0, s.length(), 
				ForegroundColorSpan.class), ForegroundColorSpan.class);
		
		return fs.length > 0 ? fs[0].getForegroundColor() : Color.BLACK;
	}
	
	public Layout getLayout() {
		return this.content.layout;
	}
	
	public int getTextSize() {
		Spannable s = content.text;
		
		AbsoluteSizeSpan[] fs = s.getSpans(0, s.nextSpanTransition(0, s.length(), 
				AbsoluteSizeSpan.class), AbsoluteSizeSpan.class);
		
		// Without a size span, the paint's size is truncated to int.
		return fs.length > 0 ? fs[0].getSize() : (int) this.paint.getTextSize();
	}
	
	public Editable getText() {
		return this.content.text;
	}
	
	private void initPaint() {
		this.paint = new TextPaint();
		this.paint.setAntiAlias(true);
		
		this.paint.measureText("H");
	}
	
	private void layoutText(Editable text, int width, int height, 
			Layout.Alignment alignment, boolean notify) {
		// -1 means use the unwrapped width of the whole text.
		if (width == -1) {
			width = (int) Layout.getDesiredWidth(text, this.paint);
		}
		
		this.content = new TextState();
		this.content.text = text;
		// The DynamicLayout reflows by itself when the Editable is edited later, but bounds2 does
		// not follow.
		this.content.layout = new DynamicLayout(this.content.text, paint, width, alignment, 1.0F, 
				0.0F, false);
		
		// -1 means use the layout's own height.
		if (height == -1) {
			height = this.content.layout.getHeight();
		}	
		this.bounds2 = new RectF(0, 0, width, height);
		// Called for its side effect of refreshing the bounds field that describe reads.
		getBounds();
		
		if (notify) {
			AsyncDispatcher.getInstance().enqueue(this);
		}
	}
	
	public void setText(Editable text, int anchorX, int anchorY, Layout.Alignment alignment) {
		initPaint();
		// anchorX and anchorY go on as width and height, so -1 in either asks for the measured
		// size; offset is left as it was.
		layoutText(text, anchorX, anchorY, alignment, true);
	}
	
	public void setText(Editable text, Point2 offset, int width, int height, Layout.Alignment alignment, 
			boolean notify) {
		// Needs paint from an earlier four-argument setText; once measured here, layoutText's own
		// -1 check no longer applies.
		if (width == -1) 
			width = (int) Layout.getDesiredWidth(text, paint);
		// The caller's Point2 is kept by reference, so later changes to it move the text.
		this.offset = offset;
		layoutText(text, width, height, alignment, notify);
	}
	
	@Override
	public void draw(Canvas canvas, RectF bounds) {
		// Draws only when the dirty flag is set and the item overlaps the given area.
		if (!intersectsRect(bounds) || !this.dirty) {
			return;
		}
		
		canvas.save();
		canvas.translate(this.offset.x, this.offset.y);
		this.content.layout.draw(canvas);
		canvas.restore();
	}
	
	@Override
	public void render() {
		// Afterwards content.text and layout are null, so draw, getText, getColor, getTextSize and
		// describe need a new setText first.
		this.content.layout = null;
		this.content.text.clear();
		this.content.text = null;
	}
	
	@Override
	public StringBuilder describe() {
		// Colour is eight hex digits with alpha first, e.g. opaque black is #ff000000; the visible
		// attribute is 1 when dirty is set.
		return new StringBuilder().append(String.format("<text rect=\"%d,%d,%d,%d\" "
				+ "size=\"%d\" color=\"#%08x\" visible=\"%d\" text=\"%s\" id=\"%d\"/>", 
				(int)this.bounds.left, (int)this.bounds.top, (int)this.bounds.right, 
				(int)this.bounds.bottom, this.getTextSize(), this.getColor(), (this.dirty ? 1 : 0), 
				escapeXml(this.getText().toString()), this.index));
	}
	
	private static String escapeXml(String s) {
		if (s != null) {
			// & is replaced first, so "<" becomes "&lt;" and not "&amp;lt;".
			s = s.replaceAll("&", "&amp;");
			s = s.replaceAll("<", "&lt;");
			s = s.replaceAll(">", "&gt;");
			s = s.replaceAll("\"", "&quot;");
		}
		
		return s;
	}

	@Override
	public boolean containsPoint(Point2 point) {
		return false;
	}
}
