package unnamed;

import android.view.View;

import com.renrolia.bc.android.ui.BiometricMethodEnrollmentActivity;

/**
* Listener for the done button clicks.
* If the user has enrolled at least one method, dialog 0 is shown.
* Otherwise the activity finishes with result code 2.
*
*/
public class DoneClickListener implements View.OnClickListener {

	final BiometricMethodEnrollmentActivity activity;

	public DoneClickListener(BiometricMethodEnrollmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {

		// Any single enabled method is enough to show dialog 0.
		if (BiometricMethodEnrollmentActivity.isSignatureMethodEnabled(this.activity)
				|| BiometricMethodEnrollmentActivity.isIrisMethodEnabled(this.activity)
				|| BiometricMethodEnrollmentActivity.isVoiceMethodEnabled(this.activity)
				|| BiometricMethodEnrollmentActivity.isPasswordMethodEnabled(this.activity)
				) {
				
			activity.showDialog(0);
		} else {
			// Result code 2 tells the caller that no method was enabled. No data intent is
			// attached.
			activity.setResult(2);
			activity.finish();
		}
	}
}
