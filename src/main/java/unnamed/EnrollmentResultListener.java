/*
 * Ends the enrollment screen on click, setting result code 100 before finish so that code is
 * delivered to whoever started the activity.
 */
package unnamed;

import android.view.View;

import com.renrolia.bc.signature.android.ui.SignatureEnrollmentActivity;

public class EnrollmentResultListener implements View.OnClickListener {

	final SignatureEnrollmentActivity activity;
	
	public EnrollmentResultListener(SignatureEnrollmentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.setResult(100);
        this.activity.finish();
	}
}
