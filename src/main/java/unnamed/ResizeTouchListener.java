/*
 * Turns touches on a text box into edge-handle resizing. A down event near an edge or corner picks
 * a HandlePosition, makes the box from CanvasView.d visible and opens the soft keyboard for it.
 * Move events then change that box's RelativeLayout margins and size, and place the companion view
 * from CanvasView.f beside it, kept inside the rectangle from CanvasView.i. An up event resets the
 * handle to NONE.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.samsung.sdraw.CanvasView;

public class ResizeTouchListener implements View.OnTouchListener {

	final CanvasView view;

	public ResizeTouchListener(final CanvasView canvasView) {

		view = canvasView;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {

		boolean ret = false;
		// The edge zone is 35 px in from the padded top and left. The bottom and right tests add a
		// further 30 px allowance, so those zones reach 65 px in; height and width subtract only
		// the top and left padding.
		final int EDGE_SIZE_EDIT_DEFAULT = 35;
		final int EDGE_SIZE_ALLOW_MARGIN = 30;
		final int EDIT_TEXTBOX_MIN_WH = 100;

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN: {

			int height = v.getHeight() - v.getPaddingTop();
			int width = v.getWidth() - v.getPaddingLeft();

			boolean top = v.getPaddingTop() + EDGE_SIZE_EDIT_DEFAULT > event.getY();
			boolean left = v.getPaddingLeft() + EDGE_SIZE_EDIT_DEFAULT > event.getX();
			// Example: with height 300 and no padding, bottom is true for y above 235, so a touch
			// at (10, 280) is both left and bottom and gives BOTTOM_LEFT.
			boolean bottom = height - EDGE_SIZE_EDIT_DEFAULT < event.getY()
					+ EDGE_SIZE_ALLOW_MARGIN;

			boolean right = width - EDGE_SIZE_EDIT_DEFAULT < event.getX()
					+ EDGE_SIZE_ALLOW_MARGIN;

			CanvasView.d(view).setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) view.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.showSoftInput(CanvasView.d(view), 0);

			// The handle starts from NONE on each down. Left is tested before right and top before
			// bottom, so where both zones of a pair overlap on a small view, left or top wins.
			CanvasView.a(view, HandlePosition.NONE);

			// LEFT
			if (left) {

				if (top) {
					CanvasView.a(view, HandlePosition.TOP_LEFT);
				} else if (bottom) {
					CanvasView.a(view, HandlePosition.BOTTOM_LEFT);
				} else {
					CanvasView.a(view, HandlePosition.LEFT);
				}
			}

			// RIGHT
			else if (right) {

				if (top) {
					CanvasView.a(view, HandlePosition.TOP_RIGHT);
				} else if (bottom) {
					CanvasView.a(view, HandlePosition.BOTTOM_RIGHT);
				} else {
					CanvasView.a(view, HandlePosition.RIGHT);
				}

			}

			// TOP
			else if (top) {

				CanvasView.a(view, HandlePosition.TOP);
			}

			// BOTTOM
			else if (bottom) {

				CanvasView.a(view, HandlePosition.BOTTOM);
			}

			// Only a touch that lands on a handle cancels the pending long press and consumes the
			// event; any other down returns false.
			if (CanvasView.e(view) != HandlePosition.NONE) {

				v.cancelLongPress();
				ret = true;
			}

			break;
		}

		case MotionEvent.ACTION_UP: {

			CanvasView.a(view, HandlePosition.NONE);
			// Clearing to NONE makes move events do nothing until the next down on a handle; the
			// up event itself is never consumed.
			v.setLongClickable(true);

			break;
		}

		case MotionEvent.ACTION_MOVE: {

			float x, y;

			if (CanvasView.e(view) != HandlePosition.NONE) {

				RelativeLayout.LayoutParams layoutParams;

				layoutParams = (RelativeLayout.LayoutParams) CanvasView.d(view).getLayoutParams();

				// The Rect is used as (left, top, width, height): right and bottom hold the size,
				// not edge coordinates, and are written back as width and height further down.
				Rect rect = new Rect(layoutParams.leftMargin, layoutParams.topMargin,
						layoutParams.width, layoutParams.height);

				// left side handle
				if (CanvasView.e(view) == HandlePosition.LEFT
						|| CanvasView.e(view) == HandlePosition.TOP_LEFT
						|| CanvasView.e(view) == HandlePosition.BOTTOM_LEFT) {

					// The touch x is relative to v, so adding leftMargin puts it in margin
					// coordinates, and delta is how far the left edge moves outward. Example:
					// leftMargin 50, width 200 and touch x -20 give x 30 and delta 20; the width
					// 220 is over 100, so leftMargin becomes 30 and width 220, and rect.right ends
					// at 220 after the second add and the subtraction below.
					x = layoutParams.leftMargin + event.getX();

					int delta = rect.left - (int) x;
					rect.right = rect.right + delta;

					// The move is applied only if it leaves a width over 100. Otherwise the margin
					// and width stay as they were, and the subtraction below returns rect.right to
					// the old width before the floor of 100 is applied.
					if (rect.right > 100) {
						layoutParams.leftMargin = (int) x;
						rect.left = (int) x;
						layoutParams.width = layoutParams.width + delta;
						rect.right = rect.right + delta;
					}

					// Min Size
					rect.right = rect.right - delta;

					if (rect.right < EDIT_TEXTBOX_MIN_WH) {
						rect.right = EDIT_TEXTBOX_MIN_WH;
					}

				}

				// right side Handle
				if (CanvasView.e(view) == HandlePosition.RIGHT
						|| CanvasView.e(view) == HandlePosition.TOP_RIGHT
						|| CanvasView.e(view) == HandlePosition.BOTTOM_RIGHT) {

					// The right edge follows the touch directly: the touch x relative to v becomes
					// the width, floored at 100.
					rect.right = (int) event.getX();

					// Min Size
					if (rect.right < EDIT_TEXTBOX_MIN_WH) {
						rect.right = EDIT_TEXTBOX_MIN_WH;
					}

				}

				// top handle
				if (CanvasView.e(view) == HandlePosition.TOP
						|| CanvasView.e(view) == HandlePosition.TOP_LEFT
						|| CanvasView.e(view) == HandlePosition.TOP_RIGHT) {

					// The top edge moves only while the new top stays more than 100 px above the
					// fixed bottom edge (topMargin + height). Example: topMargin 100, height 200
					// and touch y -30 give y 70, which is under 200, so topMargin becomes 70 and
					// height 230.
					y = layoutParams.topMargin + event.getY();

					int delta = rect.top - (int) y;

					if ((int) y < layoutParams.topMargin + layoutParams.height - EDIT_TEXTBOX_MIN_WH) {
						layoutParams.topMargin = (int) y;
						rect.top = (int) y;
						rect.bottom = rect.bottom + delta;
						layoutParams.height = layoutParams.height + delta;
					}

				}

				// bottom handle
				if (CanvasView.e(view) == HandlePosition.BOTTOM
						|| CanvasView.e(view) == HandlePosition.BOTTOM_LEFT
						|| CanvasView.e(view) == HandlePosition.BOTTOM_RIGHT) {

					// Bottom edge: the touch y relative to v becomes the height, floored at 100.
					rect.bottom = (int) event.getY();

					// Min Size
					if (rect.bottom < EDIT_TEXTBOX_MIN_WH) {
						rect.bottom = EDIT_TEXTBOX_MIN_WH;
					}

				}

				// Width and height from rect are copied only when CanvasView.a(view, rect) returns
				// true. Margins moved by the left and top handles were already written to
				// layoutParams and are applied either way.
				if (CanvasView.a(view, rect)) {
					layoutParams.width = rect.right;
					layoutParams.height = rect.bottom;
				}

				CanvasView.d(view).setLayoutParams(layoutParams);

				// reposition the delete button next to the text box
				RelativeLayout.LayoutParams deleteLayoutParams = (RelativeLayout.LayoutParams) CanvasView
						.f(view).getLayoutParams();
				// The companion view starts up and to the left of the box, offset by CanvasView.g
				// and CanvasView.h, then moved 10 px back down.
				deleteLayoutParams.leftMargin = layoutParams.leftMargin
						- CanvasView.g(view);
				deleteLayoutParams.topMargin = layoutParams.topMargin
						- CanvasView.h(view) + 10;

				// These fields now hold the constant WRAP_CONTENT (-2), so the right and bottom
				// checks below add -2 rather than a measured size.
				deleteLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				deleteLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

				// A negative position falls back to just inside the box's right edge (30 px in) or
				// bottom edge (20 px in). This runs before the clamps, so the clamps have the
				// final say.
				if (deleteLayoutParams.leftMargin < 0) {
					// some margin
					deleteLayoutParams.leftMargin = layoutParams.leftMargin + layoutParams.width
							- 30;
				}

				if (deleteLayoutParams.topMargin < 0) {
					deleteLayoutParams.topMargin = layoutParams.topMargin + layoutParams.height
							- 20;
				}

				// The position is clamped to CanvasView.i's rectangle. Right and bottom are
				// checked after left and top, so they win when that rectangle is too small for
				// both.
				if (deleteLayoutParams.leftMargin < CanvasView.i(view).left) {
					deleteLayoutParams.leftMargin = (int) CanvasView.i(view).left;
				}
				if (deleteLayoutParams.leftMargin + deleteLayoutParams.width > CanvasView.i(view).right) {
					deleteLayoutParams.leftMargin = (int) (CanvasView.i(view).right - CanvasView.g(view));
				}
				if (deleteLayoutParams.topMargin < CanvasView.i(view).top) {
					deleteLayoutParams.topMargin = (int) CanvasView.i(view).top;
				}
				if (deleteLayoutParams.topMargin + deleteLayoutParams.height > CanvasView.i(view).bottom) {
					deleteLayoutParams.topMargin = (int) (CanvasView.i(view).bottom - CanvasView.h(view));
				}

				// A failure here is printed and swallowed, and the move is still reported as
				// consumed.
				try {

					CanvasView.f(view).setLayoutParams(deleteLayoutParams);

				} catch (Exception e) {
					e.printStackTrace();

				}

				ret = true;
			}

			break;
		}
		}

		return ret;
	}
}
