/*
 * Confirm handler for the acquisition screen: it sets RESULT_OK on the activity before finishing
 * it, so the caller receives that code; the clicked view is unused.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.bc.signature.android.ui.SignatureAcquisitionActivity;

public class ConfirmClickListener implements View.OnClickListener {

	final SignatureAcquisitionActivity activity;
	
	public ConfirmClickListener(SignatureAcquisitionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
