/*
 * Confirm handler for the stylus acquisition activity: it sets RESULT_OK before finishing, so the
 * success code is in place when the screen closes and returns to its caller.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.bc.signature.android.ui.SignatureSamsungAcquisitionActivity;

public class SamsungConfirmClickListener implements View.OnClickListener {

	final SignatureSamsungAcquisitionActivity activity;
	
	public SamsungConfirmClickListener(SignatureSamsungAcquisitionActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
