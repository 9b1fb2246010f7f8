/*
 * Click handler that opens BioWallet2BrowserDetailActivity from the browser screen with an
 * explicit intent.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.biowallet.signature.android.ui.BioWallet2BrowserActivity;
import com.renrolia.biowallet.signature.android.ui.BioWallet2BrowserDetailActivity;

/**
 * Opens the detail page.
 */
public class BrowserDetailOpenListener implements View.OnClickListener {

	final BioWallet2BrowserActivity activity;

	public BrowserDetailOpenListener(BioWallet2BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The intent carries no extras, so the detail screen receives no data from this click. The
		// browser activity is not finished here.
		Intent intent = new Intent(activity, BioWallet2BrowserDetailActivity.class);
		activity.startActivity(intent);
	}
}
