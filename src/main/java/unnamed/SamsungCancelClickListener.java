/*
 * Cancel handler for the stylus acquisition activity: it sets result code 2 and then finishes, so
 * the caller sees that code.
 */
package unnamed;

import android.view.View;

import com.renrolia.bc.signature.android.ui.SignatureSamsungAcquisitionActivity;

public class SamsungCancelClickListener implements View.OnClickListener {
	
	final SignatureSamsungAcquisitionActivity activity;
	
	public SamsungCancelClickListener(SignatureSamsungAcquisitionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.setResult(2);
		this.activity.finish();
	}
}
