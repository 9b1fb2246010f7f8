/*
 * Clears all stored users when the screen turns off and the logout preference is set. Decrypted
 * temporary files are deleted on every broadcast this receiver gets, not only on screen-off.
 */
package com.renrolia.bc.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.LogManager;

public class BroadcastReceiverScreenOff extends BroadcastReceiver {

	public BroadcastReceiverScreenOff() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

			LogManager.getLogger().debug("Renrolia", "Intent Screen Off received");
			if (BCApp.isLogoutCheckboxChecked(context)) {

				LogManager.getLogger().debug("Renrolia",
						"Remove all user credentials");
				BCApp.removeAllUsers();
			}
		}
		/* No debe dejar huella la aplicación (imagenes temporales, etc...) */
		BCApp.deleteDecryptedFiles();
	}
}
