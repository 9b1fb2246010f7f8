/*
 * Deletes decrypted temporary files when the broadcast arrives, then ends the whole process with
 * System.exit.
 */
package com.renrolia.bc.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		/* No debe dejar huella la aplicación (imagenes temporales, etc...) */
		BCApp.deleteDecryptedFiles();
		System.exit(0);
	}
}
