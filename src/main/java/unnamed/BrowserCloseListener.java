/*
 * Click handler that closes the browser screen by finishing the BioWallet2BrowserActivity it
 * holds. It sets no result and ignores the clicked view.
 */
package unnamed;

import android.view.View;

import com.renrolia.biowallet.signature.android.ui.BioWallet2BrowserActivity;

/**
 * Closes the activity.
 */
public class BrowserCloseListener implements View.OnClickListener{

	final BioWallet2BrowserActivity activity;

	public BrowserCloseListener(BioWallet2BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
