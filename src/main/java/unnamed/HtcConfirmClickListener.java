/*
 * Confirm handler for the pen-based acquisition activity: it reports RESULT_OK and only then
 * finishes, so the result is in place before the screen closes.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.bc.signature.android.ui.SignatureHTCAcquisitionActivity;

public class HtcConfirmClickListener implements View.OnClickListener {

	final SignatureHTCAcquisitionActivity activity;
	
	public HtcConfirmClickListener(SignatureHTCAcquisitionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
