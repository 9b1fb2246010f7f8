/*
 * Drags the view from d(canvas) across the canvas and moves the view from f(canvas) along with it.
 * On a down event the raw touch position goes to e(canvas, …) and f(canvas, …). On a move event
 * the offset from p(canvas) and q(canvas) moves the first view's margins, clamped to a box. The
 * second view is then placed beside it and kept inside the rectangle from i(canvas). The new
 * position is stored, both views get their new layout params, and a value derived from the new top
 * margin goes to a(canvas, float).
 */
package unnamed;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.sdraw.CanvasView;

public class DragTouchListener implements View.OnTouchListener {
	final CanvasView canvas;
	
	public DragTouchListener(CanvasView canvas) {
		this.canvas = canvas;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Screen coordinates, so they do not change as the dragged view moves under the finger.
		int X = (int) event.getRawX();
		int Y = (int) event.getRawY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {	
			canvas.e(canvas, (int)event.getRawX()); 
			canvas.f(canvas, (int)event.getRawY());
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			float DX = X - canvas.p(canvas);
			float DY = Y - canvas.q(canvas);

			// The box starts from a(canvas).d.a() and is made relative to the canvas by
			// subtracting the canvas's left and top.
			RectF box = new RectF(canvas.a(canvas).d.a());
			box.left -= canvas.getLeft(); 
			box.top -= canvas.getTop(); 
			box.right -= canvas.getLeft(); 
			box.bottom -= canvas.getTop();
			// This flips the box's origin: box (10,20,110,220) is offset by (-20,-40) and becomes
			// (-10,-20,90,180).
			box.offset(-box.left*2, -box.top*2);
		    
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) canvas.d(canvas).getLayoutParams();
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) canvas.f(canvas).getLayoutParams();
			
			// The move is clamped horizontally: margin 50, width 40 and DX 10 against box right 90
			// gives 100 > 90, so the margin becomes 90 - 40 = 50.
			if (layoutParams.leftMargin + DX < box.left) {
				layoutParams.leftMargin = (int) box.left;
			} else if (layoutParams.leftMargin + layoutParams.width + DX > box.right) {
				layoutParams.leftMargin = (int) (box.right - layoutParams.width);
			} else {
				layoutParams.leftMargin = (int)(DX + layoutParams.leftMargin);
			}
			
			if (layoutParams.topMargin + DY < box.top) {
				layoutParams.topMargin = (int) box.top;
			} else if (layoutParams.topMargin + layoutParams.height + DY > box.bottom) {
				layoutParams.topMargin = (int) (box.bottom - layoutParams.height);
			} else {
				layoutParams.topMargin = (int)(layoutParams.topMargin + DY);
			}
			
			// A second clamp keeps the view's bottom edge from passing the canvas height.
			if (layoutParams.topMargin + layoutParams.height >= canvas.getHeight()) {
				layoutParams.topMargin = canvas.getHeight() - layoutParams.height;
			}
			
			// The companion view sits g and h pixels up and left of the dragged view, plus 10
			// pixels down, and sizes itself to its content.
			layoutParams2.leftMargin = layoutParams.leftMargin - canvas.g(canvas);
			layoutParams2.topMargin = layoutParams.topMargin - canvas.h(canvas) + 10;
			layoutParams2.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			layoutParams2.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			
			// If it would leave the left or top edge, it moves near the dragged view's right or
			// bottom edge instead (30 and 20 pixels in).
			if (layoutParams2.leftMargin < 0) {
				layoutParams2.leftMargin = layoutParams.leftMargin + layoutParams.width - 30;
			} 
			
			if( layoutParams2.topMargin < 0) {
				layoutParams2.topMargin = layoutParams.topMargin + layoutParams.height - 20;
			}
			
			if(layoutParams2.leftMargin < canvas.i(canvas).left)
				layoutParams2.leftMargin = (int) canvas.i(canvas).left;
			
			if(layoutParams2.leftMargin + layoutParams2.width > canvas.i(canvas).right)
				layoutParams2.leftMargin = (int) (canvas.i(canvas).right - canvas.g(canvas));
			
			if(layoutParams2.topMargin < canvas.i(canvas).top)
				layoutParams2.topMargin = (int) canvas.i(canvas).top;
			
			if(layoutParams2.topMargin + layoutParams2.height > canvas.i(canvas).bottom)
				layoutParams2.topMargin = (int) (canvas.i(canvas).bottom - canvas.h(canvas));

			// The current position is passed to e and f, just as on ACTION_DOWN.
			canvas.e(canvas, X);
			canvas.f(canvas, Y);
			
			canvas.f(canvas).setLayoutParams(layoutParams2);
			canvas.d(canvas).setLayoutParams(layoutParams);
			
			canvas.a(canvas, (float)(canvas.a(canvas).d.c() - layoutParams.topMargin - 
					canvas.a(canvas).d.a().top));
		}
			break;
		default:
			break;
		}
		
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
