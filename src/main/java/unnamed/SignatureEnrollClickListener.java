/*
 * On a click, starts the signature enrollment screen, resolved only within this app's package. It
 * passes the enclosing enrollment activity's encryption key and the user's name. Request code 0
 * marks this result in that activity's onActivityResult, apart from iris 1, voice 2 and password
 * 3.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.bc.android.ui.BiometricMethodEnrollmentActivity;

public class SignatureEnrollClickListener implements View.OnClickListener {

	final BiometricMethodEnrollmentActivity activity;

	/**
* Constructor
*
	 * @param acty Parent activity
	 */
	public SignatureEnrollClickListener(BiometricMethodEnrollmentActivity acty) {
		this.activity = acty;
	}

	/**
* Manage the onClick event
*
	 * @param v View that have been clicked
	 */
	@Override
	public void onClick(View v) {
		Intent iSignature = new Intent("com.renrolia.action.ENROLL_SIGNATURE");
		iSignature.setPackage(activity.getPackageName());
		iSignature.putExtra("com.renrolia.extra.BIOMETRIC_KEY", BiometricMethodEnrollmentActivity.getEncryptionKey(activity));
		iSignature.putExtra("com.renrolia.extra.USER_NAME", BiometricMethodEnrollmentActivity.getUserBean(activity).getUsername());

		activity.startActivityForResult(iSignature,
				0);
	}

}
