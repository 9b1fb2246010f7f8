package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.samsung.sdraw.CanvasView;

/** 
 * Shows the soft keyboard when a view gains focus and hides it when the focus is lost.
 */
public class CanvasFocusListener implements View.OnFocusChangeListener {
	final CanvasView canvas;
	
	public CanvasFocusListener(CanvasView canvas) {
		this.canvas = canvas;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The keyboard is shown for the focused view but hidden through the canvas window token,
		// which closes it for any view in that window.
		InputMethodManager imm = (InputMethodManager) canvas.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if (hasFocus) {
			imm.showSoftInput(v, 0);
		} else {
			imm.hideSoftInputFromWindow(canvas.getWindowToken(), 0);
		}
		
	}

}
