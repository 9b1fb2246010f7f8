/*
 * Opens a market page in an external app. onClick reads the URL from the biowallet.properties
 * asset through getMarketUrl and builds an ACTION_VIEW intent for it. It starts that intent only
 * if the package manager lists at least one activity able to handle it. If the asset cannot be
 * read, getMarketUrl logs an error and finishes the detail activity.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.renrolia.biowallet.signature.android.ui.BioWallet2BrowserDetailActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Opens the market page.
 */
public class BrowserMarketLinkListener implements View.OnClickListener {

	final BioWallet2BrowserDetailActivity activity;

	public BrowserMarketLinkListener(BioWallet2BrowserDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PackageManager packageManager = activity.getPackageManager();

		final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUrl()));
		List<ResolveInfo> activities = packageManager.queryIntentActivities(marketIntent, 0);

		// Checking for handlers first avoids ActivityNotFoundException when no installed app
		// resolves the intent; with no handler the click does nothing.
		if (activities != null && activities.size() > 0) {
			activity.startActivity(marketIntent);
		}
	}

	private String getMarketUrl() {
		AssetManager assetManager = activity.getResources().getAssets();
		InputStream inputStream;
		// Stays null when the asset fails to load or has no biowallet_2_browser_url_market key.
		String url = null;
		try {
			inputStream = assetManager.open("biowallet.properties");
			Properties properties = new Properties();
			properties.load(inputStream);
			url = properties.getProperty("biowallet_2_browser_url_market");
		}
		catch (IOException e) {
			final String message = "Failed to open orvale property file";

			Log.e("Fennix", message);
			activity.finish();
		}
		
		return url;
	}
}
