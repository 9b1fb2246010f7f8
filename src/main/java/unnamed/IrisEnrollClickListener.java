/*
 * On a click, starts the iris enrollment screen, resolved only within this app's package. It
 * passes the enclosing enrollment activity's current encryption key and the user's name. Request
 * code 1 lets that activity tell this result apart from the signature (0), voice (2) and password
 * (3) enrollments.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.bc.android.ui.BiometricMethodEnrollmentActivity;

public class IrisEnrollClickListener implements View.OnClickListener {

	final BiometricMethodEnrollmentActivity activity;

	/**
* Constructor
*
	 * @param acty Parent activity
	 */
	public IrisEnrollClickListener(BiometricMethodEnrollmentActivity acty) {
		this.activity = acty;
	}

	/**
* Manage the onClick event
*
	 * @param v View that have been clicked
	 */
	@Override
	public void onClick(View v) {
		Intent iIris = new Intent("com.renrolia.action.ENROLL_IRIS");
		iIris.setPackage(activity.getPackageName());
		iIris.putExtra("com.renrolia.extra.BIOMETRIC_KEY", BiometricMethodEnrollmentActivity.getEncryptionKey(activity));
		iIris.putExtra("com.renrolia.extra.USER_NAME", BiometricMethodEnrollmentActivity.getUserBean(activity).getUsername());

		activity.startActivityForResult(iIris,
				1);
	}

}
