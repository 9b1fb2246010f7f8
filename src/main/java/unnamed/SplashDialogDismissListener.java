/*
 * Dialog click handler that finishes SplashActivity, whichever button is pressed and without
 * setting a result.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.biowallet.android.ui.SplashActivity;

public class SplashDialogDismissListener implements DialogInterface.OnClickListener{

	final SplashActivity activity;

	public SplashDialogDismissListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
