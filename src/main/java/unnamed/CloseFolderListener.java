/*
 * Click handler that ends the folder screen with RESULT_CANCELED, setting the result before
 * finish() so the caller receives it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.passmanager.android.ui.FolderActivity;

public class CloseFolderListener implements View.OnClickListener {
	
	final FolderActivity activity;

	public CloseFolderListener(FolderActivity folderActivity) {
		this.activity = folderActivity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

}
