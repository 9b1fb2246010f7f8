/*
 * Shows a confirmation dialog over a blurred window asking the user to sign out. The positive
 * button is handled by NotificationCloseListener and the negative one by
 * NotificationCancelListener, and both are given this activity.
 */
package com.renrolia.bc.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.WindowManager;

import unnamed.NotificationCancelListener;
import unnamed.NotificationCloseListener;

/**
 * Activity that display the notification for close.
 */
public class NotificationDisplay extends Activity {
	
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Sign Out");
		// The dialog is not cancelable, so the back key or a touch outside cannot dismiss it; the
		// user must pick one of the two buttons.
		builder.setMessage("Are you sure you want to exit from BioWallet?")
					.setCancelable(false)
					.setPositiveButton(android.R.string.yes, new NotificationCloseListener(this))
					.setNegativeButton(android.R.string.no, new NotificationCancelListener(this));
		final AlertDialog alert = builder.create();
		alert.show();
	
	}
}
