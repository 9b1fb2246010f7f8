/*
 * Delete button handler that deletes nothing itself; it only asks DeleteFolderRecordActivity to
 * show its warning dialog.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.DeleteFolderRecordActivity;

public class DeleteButtonListener implements View.OnClickListener {
	
	final DeleteFolderRecordActivity activity;

	public DeleteButtonListener(DeleteFolderRecordActivity deleteFolderRecordActivity) {
		this.activity = deleteFolderRecordActivity;
	}

	@Override
	public void onClick(View v) {
		DeleteFolderRecordActivity.showWarningDialog(activity);
	}
}
