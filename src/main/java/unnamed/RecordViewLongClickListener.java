/*
 * Long press on the view clears the folder and record selections and their flags, hides the
 * details, then shows dialog 0 with no entry selected.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.FolderRecordActivity;

public class RecordViewLongClickListener implements View.OnLongClickListener {

	final FolderRecordActivity activity;
	
	public RecordViewLongClickListener(FolderRecordActivity folderRecordActivity) {
		this.activity = folderRecordActivity;
	}
		
	@Override
	public boolean onLongClick(View v) {
		FolderRecordActivity.setFolder(activity, null);
		FolderRecordActivity.setRecord(activity, null);
		FolderRecordActivity.setFolderSelected(activity, false);
		FolderRecordActivity.setRecordSelected(activity, false);
		FolderRecordActivity.setDetailsVisible(activity, false);
		activity.showDialog(0);
		// Returning false leaves the event unconsumed, so other long-click handling can still run.
		return false;
	}

}
