/*
 * Turns a queued message into a synthetic touch press on a CanvasView and, when the current tool
 * id is 1 or 2, starts editing whatever shape lies under that point. A text item gets tool 4 and a
 * selection pass. An image sprite gets tool 3. Only messages whose what is 2 are accepted.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.samsung.sdraw.CanvasView;

public class CanvasHandler extends Handler 
{
	final CanvasView view;
	
	private CanvasHandler(CanvasView view) {
		this.view = view;
	}

	public CanvasHandler(CanvasView view, CanvasHandler unused) {
		this(view);
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) 
		{
			case 2:
				if(!CanvasView.x(view))
				{
					Bundle data = msg.getData();
					// Missing keys read as 0 through Bundle.getFloat, so the press then lands at
					// the origin.
					float posX = data.getFloat("pos_x");
					float posY = data.getFloat("pos_y");
					// Action 0 is MotionEvent.ACTION_DOWN, with zero down and event times; the
					// event lives only within this case.
					MotionEvent e = MotionEvent.obtain(0, 0, 0, posX, posY, 0);
					if (CanvasView.a(this.view).getToolId() == 1 || CanvasView.a(this.view).getToolId() == 2)
					{
						if (CanvasView.a(this.view).getToolId() == 1){
							CanvasView.g(this.view, 1);
						}
						else if (CanvasView.a(this.view).getToolId() == 2){
							CanvasView.g(this.view, 2);
						}

						Point2 pos = new Point2(e.getX(), e.getY());
						TransformableShape selection = CanvasView.a(this.view).layers.findShapeAt(pos);
						if(selection != null)
						{	
							// Any freehand stroke in progress is finished before the found shape
							// is handed to a tool.
							CanvasView.a(this.view).finishFreehand();
							if (selection instanceof TextItem)
							{
								TextItem text = ((TextItem) selection);
								text.reset();

								CanvasView.a(this.view).setTool(4);
								// Selection mode is on only for the one replayed press, then
								// turned off so later touches behave normally.
								CanvasView.a(this.view).getSelectTool().setSelectionMode(true);
								CanvasView.a(this.view).onTouch(e);
								CanvasView.a(this.view).getSelectTool().setSelectionMode(false);
								
								this.view.b(1.0F);
								this.view.a(1.0F);
								
								selection.setDirty(false);
								
								view.a(CanvasView.a(this.view).layers.findShapesIn(text.getBounds2()), 
										text.getText(), 
										text.getLayout().getAlignment());

								CanvasView.a(this.view).getSelectTool().setView(CanvasView.a(this.view));
								view.e(false);
								view.a(false);
							}
							else if (selection instanceof ImageSprite)
							{
								view.e(true);
								
								view.a(false);

								CanvasView.a(this.view).setTool(3);
								CanvasView.a(this.view).onTouch(e);
								CanvasView.a(this.view, this.view.getWidth(), this.view.getHeight());
							}
						}
					}

					// The pooled event is recycled on every path that created it, including when
					// no shape was found.
					e.recycle();
					super.handleMessage(msg);
				}
				break;
			default:
				// Any other message code is treated as a programming error, not ignored.
				throw new RuntimeException("Unknown message " + msg);
		}
	}
}
