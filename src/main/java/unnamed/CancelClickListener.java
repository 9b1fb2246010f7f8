/*
 * Click handler for the acquisition screen's cancel control: it sets result code 2 on the held
 * activity and then finishes it.
 */
package unnamed;

import android.view.View;

import com.renrolia.bc.signature.android.ui.SignatureAcquisitionActivity;

public class CancelClickListener implements View.OnClickListener {

	final SignatureAcquisitionActivity activity;
	
	public CancelClickListener(SignatureAcquisitionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.setResult(2);
		this.activity.finish();
	}
}
