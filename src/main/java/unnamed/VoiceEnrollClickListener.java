/*
 * On a click, starts the voice enrollment screen within this app's package. Unlike the other
 * enrollment listeners, it passes only the encryption key and no user name. The result returns
 * under request code 2.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.bc.android.ui.BiometricMethodEnrollmentActivity;

public class VoiceEnrollClickListener implements View.OnClickListener {

	final BiometricMethodEnrollmentActivity activity;

	
	public VoiceEnrollClickListener(BiometricMethodEnrollmentActivity acty) {
		this.activity = acty;
	}

	
	@Override
	public void onClick(View v) {
		Intent iVoice = new Intent("com.renrolia.action.ENROLL_VOICE");
		iVoice.setPackage(activity.getPackageName());
		iVoice.putExtra("com.renrolia.extra.BIOMETRIC_KEY", BiometricMethodEnrollmentActivity.getEncryptionKey(activity));

		activity.startActivityForResult(iVoice, 2);
	}

}
