/*
 * Click handler that finishes the BioWallet2BrowserDetailActivity it holds. It sets no result, and
 * the clicked view is not inspected.
 */
package unnamed;

import android.view.View;

import com.renrolia.biowallet.signature.android.ui.BioWallet2BrowserDetailActivity;

/**
 * closes the detail page.
 */
public class BrowserDetailCloseListener implements View.OnClickListener {

	final BioWallet2BrowserDetailActivity activity;

	public BrowserDetailCloseListener(BioWallet2BrowserDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
