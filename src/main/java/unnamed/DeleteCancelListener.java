/*
 * Dialog button handler that finishes the delete screen with RESULT_CANCELED, so the caller's
 * result callback sees the deletion declined.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.renrolia.passmanager.android.ui.DeleteFolderRecordActivity;

public class DeleteCancelListener implements DialogInterface.OnClickListener {
	
	final DeleteFolderRecordActivity activity;

	public DeleteCancelListener(DeleteFolderRecordActivity deleteFolderRecordActivity) {
		this.activity = deleteFolderRecordActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
