/*
 * Dialog confirm handler that starts a new DeleteFolderTask for the activity on each click, since
 * an AsyncTask instance can run only once.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.android.ui.DeleteFolderRecordActivity;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final DeleteFolderRecordActivity activity;

	public DeleteConfirmListener(DeleteFolderRecordActivity deleteFolderRecordActivity) {
		this.activity = deleteFolderRecordActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new DeleteFolderTask(activity).execute((Void) null);
	}
}
