/*
 * On a click, starts the password enrollment screen, resolved only within this app's package. It
 * passes the enclosing enrollment activity's encryption key and the user's name. Request code 3
 * identifies this result in that activity's onActivityResult, apart from signature 0, iris 1 and
 * voice 2.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.bc.android.ui.BiometricMethodEnrollmentActivity;

public class PasswordEnrollClickListener implements View.OnClickListener {

	final BiometricMethodEnrollmentActivity activity;

	/**
* Constructor
*
	 *
	 */
	public PasswordEnrollClickListener(BiometricMethodEnrollmentActivity acty) {
		this.activity = acty;
	}

	/**
* Manage the onClick event
*
	 *
	 */
	@Override
	public void onClick(View v) {
		Intent iPassword = new Intent("com.renrolia.action.ENROLL_PASSWORD");
		iPassword.setPackage(activity.getPackageName());
		iPassword.putExtra("com.renrolia.extra.BIOMETRIC_KEY", BiometricMethodEnrollmentActivity.getEncryptionKey(activity));
		iPassword.putExtra("com.renrolia.extra.USER_NAME", BiometricMethodEnrollmentActivity.getUserBean(activity).getUsername());

		activity.startActivityForResult(iPassword,
				3);
	}

}
