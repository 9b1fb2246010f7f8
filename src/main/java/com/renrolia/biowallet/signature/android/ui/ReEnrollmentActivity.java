/*
 * Restarts enrollment for the current user. It builds an ENROLL intent carrying BioWalletApp's
 * user name and the caller's BIOMETRIC_METHODS extra unchanged, starts it without waiting for a
 * result, and finishes at once so no screen of its own remains.
 */
package com.renrolia.biowallet.signature.android.ui;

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
		// If the caller sent no methods extra, a null value is passed on.
		intent.putExtra("com.renrolia.extras.BIOMETRIC_METHODS", getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS"));
		startActivity(intent);
		finish();
	}

}
