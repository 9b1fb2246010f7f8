/*
 * Menu click handler that opens EncryptActivity only when MenuActivity.isStorageMounted reports
 * true; otherwise the click does nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.biowallet.android.ui.MenuActivity;
import com.renrolia.passmanager.android.ui.EncryptActivity;

/**
 * Calls the {@link EncryptActivity} for a result.
 */
public class MenuEncryptListener implements View.OnClickListener {

	final MenuActivity activity;

	public MenuEncryptListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MenuActivity.isStorageMounted(activity)) {
			Intent intent = new Intent(activity, EncryptActivity.class);			
			// The result comes back to MenuActivity tagged with request code 1.
			activity.startActivityForResult(intent, 1);
		}
	}
}
