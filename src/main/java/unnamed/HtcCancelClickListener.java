/*
 * Cancel handler for the pen-based acquisition activity: it sets result code 2 and finishes the
 * activity, ignoring the clicked view.
 */
package unnamed;

import android.view.View;

import com.renrolia.bc.signature.android.ui.SignatureHTCAcquisitionActivity;

public class HtcCancelClickListener implements View.OnClickListener {

	final SignatureHTCAcquisitionActivity activity;
	
	public HtcCancelClickListener(SignatureHTCAcquisitionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.setResult(2);
		this.activity.finish();
	}

}
