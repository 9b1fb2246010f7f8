/*
 * Hands re-enrollment to another component by firing the implicit enroll action with the current
 * user name and a '|'-separated list of four methods. It then finishes at once, so this activity
 * never shows its own screen.
 */
package com.renrolia.biowallet.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.renrolia.biowallet.android.BioWalletApp;
import com.renrolia.passmanager.android.ui.PMBaseActivity;

public class ReEnrollmentActivity extends PMBaseActivity {

	@Override
	protected void initContent(Bundle savedInstanceState) {
		Intent intent = new Intent();
		intent.setAction("com.renrolia.action.ENROLL");
        intent.putExtra("com.renrolia.extra.USER_NAME", BioWalletApp.getUserName());
        intent.putExtra("com.renrolia.extras.BIOMETRIC_METHODS", "com.renrolia.values.METHOD_IRIS|" +
                "com.renrolia.values.METHOD_SIGNATURE|" +
                "com.renrolia.values.METHOD_VOICE|" +
                "com.renrolia.values.METHOD_PASSWORD");
        startActivity(intent);
        finish();
	}

}
