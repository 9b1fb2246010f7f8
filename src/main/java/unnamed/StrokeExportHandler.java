/*
 * A Handler that, on message 1, exports strokes from the canvas into a list and passes it to the
 * object returned by s(canvas). The value returned by t(canvas) chooses both the source of the
 * strokes and which of three callbacks receives the list. The handler keeps only the canvas
 * reference and reads all other state from the canvas on each message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.samsung.sdraw.CanvasView;

import java.util.ArrayList;
import java.util.LinkedList;

/** 
 * Collects the strokes for the current stroke mode and passes them to the canvas stroke listener.
 */
public class StrokeExportHandler extends Handler {
	final CanvasView canvas;
	
	public StrokeExportHandler(CanvasView canvas) {
		super();
		
		this.canvas = canvas;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Only message 1 is handled here; every message still reaches the base handler.
		case 1: {
			// When s(canvas) returns null, nothing is collected and c(false) is not called.
			if (canvas.s(canvas) != null) {
				canvas.c(false);

				// Get Stroke.
				LinkedList result = new LinkedList();

				// Mode 2 reads from f.b() starting at index u(canvas) and skips entries that are
				// not a Stroke.
				if (canvas.t(canvas) == 2) {
					LinkedList tObjs = canvas.a(canvas).f.b();
					LinkedList tRedos = canvas.a(canvas).f.c();
					// Entries before u(canvas) are left out; if u(canvas) is at or past the size,
					// the list stays empty.
					for (int j = canvas.u(canvas); j < tObjs.size(); j++) {
						if (tObjs.get(j) instanceof Stroke) {
							result.add(((Stroke)tObjs.get(j)).export());
						}
					}
				} else {
					// Unlike mode 2, every entry here is cast to Stroke without a type check, so a
					// non-Stroke entry would throw ClassCastException.
					for (int k = 0; k < canvas.v(canvas).size(); k++) {
						result.add(((Stroke) canvas.v(canvas).get(k)).export());
					}
					// The strokes are exported before v's contents are appended to w and a(canvas,
					// null) is called.
					if (canvas.t(canvas) == 3) {
						canvas.w(canvas).addAll(canvas.v(canvas));
						canvas.a(canvas, (ArrayList) null);
					}
				}

				// Modes other than 1, 2 and 3 build the list but deliver it nowhere.
				if (canvas.t(canvas) == 1) {
					canvas.s(canvas).onItemsAdded(result);
				} else if (canvas.t(canvas) == 2) {
					canvas.s(canvas).onItemsRemoved(result);
				} else if (canvas.t(canvas) == 3) {
					canvas.s(canvas).onItemsChanged(result);
				}
			}

			break;
		}
		}
		
		super.handleMessage(msg);
	}
}
