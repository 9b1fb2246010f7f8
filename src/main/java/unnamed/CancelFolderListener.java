/*
 * Click handler that closes the folder screen with RESULT_CANCELED; the result is set before
 * finish() so that the caller receives it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.passmanager.android.ui.FolderActivity;

public class CancelFolderListener implements View.OnClickListener {

	final FolderActivity activity;

	public CancelFolderListener(FolderActivity folderActivity) {
		this.activity = folderActivity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
