/*
 * Confirm handler for deleting a record. It clears the app selection if that selection is this
 * record, deletes the record through the record manager, then resets the activity's record
 * selection, reloads the list and hides the details pane.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.android.ui.FolderRecordActivity;

public class DeletePasswordDialogListener implements DialogInterface.OnClickListener {
	
	final FolderRecordActivity activity;
	final Record password;
	
	public DeletePasswordDialogListener(FolderRecordActivity folderRecordActivity, Record password) {
		this.activity = folderRecordActivity;
		this.password = password;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The check runs before deletion, so the app selection never keeps pointing at the removed
		// record.
		if (password.getRecordId().equals(PMApp.getSelection().getId())) {
			PMApp.clearSelection();
		}
		FolderRecordActivity.getRecordManager(activity).deleteRecord(password);
		activity.uncutSelectedItem();
		FolderRecordActivity.setRecord(activity, null);
		FolderRecordActivity.setRecordSelected(activity, false);
		FolderRecordActivity.refreshList(activity);
		FolderRecordActivity.setDetailsVisible(activity, false);
	}
	
}
