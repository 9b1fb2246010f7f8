/*
 * Signs the user out by clearing credentials and recycling the shared bitmap, then starting the
 * main action with a sign-out extra. The activity then finishes with RESULT_OK, without showing
 * its own screen.
 */
package com.renrolia.biowallet.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.renrolia.biowallet.android.BioWalletApp;
import com.renrolia.passmanager.android.ui.PMBaseActivity;

public class LogoutActivity extends PMBaseActivity {

	@Override
	protected void initContent(final Bundle savedInstanceState) {
		BioWalletApp.clearUserCredentials();
		
		//Recycle bitmaps
		BioWalletApp.recycleBitmap();
		
		Intent appLaunchIntent = new Intent("com.renrolia.action.MAIN");
		appLaunchIntent.putExtra("com.renrolia.action", "com.renrolia.action.SIGN_OUT");
    	// NEW_TASK with CLEAR_TOP removes the activities above an existing main screen instead of
    	// stacking a new one on top.
    	appLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(appLaunchIntent);
		this.setResult(RESULT_OK);
		this.finish();
	}


}
