/*
 * On click, records one more attempt on the enrollment activity, then restarts acquisition,
 * passing the number of invalid signatures so far; the attempt count is raised before the restart.
 */
package unnamed;

import android.view.View;

import com.renrolia.bc.signature.android.ui.SignatureEnrollmentActivity;

public class ClearSignatureListener implements View.OnClickListener {

	final SignatureEnrollmentActivity activity;
	
	public ClearSignatureListener(SignatureEnrollmentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		SignatureEnrollmentActivity.incrementAttempts(activity);
		SignatureEnrollmentActivity.startAcquisition(activity, SignatureEnrollmentActivity.getInvalidSignatures(activity).length);
	}
}
