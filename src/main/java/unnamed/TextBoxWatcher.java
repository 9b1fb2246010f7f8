/*
 * Watches edits to the text box from CanvasView.d(view). Before each change it snapshots the text
 * and cursor position unless CanvasView.j(view) is true. After the change it re-measures the text
 * and either grows the box, moves it up a line, or restores the snapshot when neither fits. The
 * restore goes through setText, which fires these callbacks again.
 */
package unnamed;

import android.graphics.Rect;
import android.text.DynamicLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.RelativeLayout;

import com.samsung.sdraw.CanvasView;

public class TextBoxWatcher implements TextWatcher {

	final CanvasView view;

	public TextBoxWatcher(final CanvasView canvasView) {

		view = canvasView;
	}

	@Override
	public void onTextChanged(final CharSequence sequence, final int start, final int lengthBefore,
			final int lengthAfter) {

	}

	@Override
	public void beforeTextChanged(final CharSequence sequence, final int start, final int count,
			final int after) {

		// The snapshot is skipped when CanvasView.j is true; false is passed to CanvasView.a(view,
		// boolean) afterwards in every case.
		if (CanvasView.j(view) != true) {

			// remember the text and the cursor position before the change
			CanvasView.a(view, new SpannableStringBuilder(CanvasView.d(view).getText()));
			CanvasView.b(view, CanvasView.d(view).getSelectionStart());

		}

		CanvasView.a(view, false);

	}

	@Override
	public void afterTextChanged(final Editable editable) {

		int result = -1;

		// Runs only once the box has a width, because the measuring below needs a positive width.
		if (CanvasView.d(view).getWidth() > 0) {

			// text style propagation
			InputFilter[] FilterArray = new InputFilter[1];
			// The 128 cap is installed again on every edit, and setFilters replaces any other
			// filters on the box.
			FilterArray[0] = new MaxLengthFilter(view.getContext(), 128);
			CanvasView.d(view).setFilters(FilterArray);
			// The first element from CanvasView.k must be a ForegroundColorSpan, or the cast
			// throws.
			CanvasView.c(view,
					((ForegroundColorSpan) CanvasView.k(view)[0]).getForegroundColor());
			CanvasView.d(view, CanvasView.a(view).viewInfo.getWidth());

			RelativeLayout.LayoutParams layoutParams;
			layoutParams = (RelativeLayout.LayoutParams) CanvasView.d(view).getLayoutParams();
			DynamicLayout dl = null;

			if (CanvasView.d(view).getText() != null) {

				SpannableStringBuilder s = new SpannableStringBuilder(CanvasView
						.d(view).getText());
				// last starts as zeros, so empty text never matches '\n'. A trailing newline gets
				// a space appended in the copy, so the line it opens has content when measured.
				char[] last = new char[2];
				if (s.length() > 0) {

					s.getChars(s.length() - 1, s.length(), last, 0);
				}

				if (last[0] == '\n') {
					s.append(" ");
				}

				// The layout width is the view width minus the horizontal padding, the area the
				// text wraps in.
				dl = new DynamicLayout(s, CanvasView.d(view).getPaint(),
						CanvasView.d(view).getWidth()
								- (CanvasView.d(view).getPaddingLeft() + CanvasView.d(view).getPaddingRight()),
						CanvasView.d(view).getLayout() != null ? CanvasView.d(view).getLayout().getAlignment()
								: null, 1.0f, 0.0f, false);

				result = dl.getLineCount();

			}

			if (result > 0 && dl != null) {

				Rect bounds = new Rect();

				// The needed height is the last line's bottom plus the vertical padding. Example:
				// padding 10 and 10 with a last-line bottom of 180 needs 200, so a 150-high box
				// grows to 200 if that is under CanvasView.l.
				int measuredHeight = CanvasView.d(view).getPaddingBottom()
						+ CanvasView.d(view).getPaddingTop();

				dl.getLineBounds(result - 1, bounds);

				if (CanvasView.d(view).getHeight() < bounds.bottom + measuredHeight) {

					if (bounds.bottom + measuredHeight < CanvasView.l(view)) {

						layoutParams.height = bounds.bottom + measuredHeight;

						if (layoutParams.height > CanvasView.l(view)) {

							layoutParams.height = (int) (CanvasView.l(view) - 10.0F);
						}

						CanvasView.d(view).setLayoutParams(layoutParams);
					} else if (bounds.bottom + measuredHeight
							+ CanvasView.a(view).viewInfo.getBounds().top < (CanvasView.a(view).viewInfo.getBounds().height())) {

						// When growing would pass CanvasView.l but still fits within the viewInfo
						// bounds, the box moves up one line height (not past 0). The space below
						// its new top is passed to CanvasView.a(view, float), and the height is
						// set to 10 below CanvasView.l.
						if (CanvasView.d(view).getHeight() < bounds.bottom + measuredHeight) {

							Rect lineBounds = new Rect();
							CanvasView.d(view).getLineBounds(0, lineBounds);
							layoutParams.topMargin -= lineBounds.height();

							if (layoutParams.topMargin < 0)
								layoutParams.topMargin = 0;

							CanvasView.a(view, (float) ((CanvasView.a(view).viewInfo.getBounds().height()
									- layoutParams.topMargin - CanvasView.a(view).viewInfo.getBounds().top)));

							layoutParams.height = (int) (CanvasView.l(view) - 10.0F);
							CanvasView.d(view).setLayoutParams(layoutParams);

						}

					} else {

						// no more room: restore the previous text
						if (CanvasView.m(view).length() != editable.length() &&
								!CanvasView.n(view)) {
							// Otherwise the edit is undone when its length differs from the
							// snapshot and CanvasView.n is false. true is passed to CanvasView.a
							// before setText because setText fires beforeTextChanged again, and
							// the saved cursor is restored afterwards.
							CanvasView.a(view, true);
							CanvasView.d(view).setText(CanvasView.m(view));
							CanvasView.d(view).setSelection(CanvasView.o(view));
						}
					}
				}
			}
		}

	}
}
