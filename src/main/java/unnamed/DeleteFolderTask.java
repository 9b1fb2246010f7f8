/*
 * Deletes all folder records for a DeleteFolderRecordActivity. Before running, it sets dialog
 * state 1 and switches to the delete layout. In the background it deletes, clears the app-wide
 * selection, reloads the record cache, resets the dialog state to -1 and finishes.
 */
package unnamed;

import android.os.AsyncTask;

import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.android.ui.DeleteFolderRecordActivity;
import com.renrolia.signature.R;

public class DeleteFolderTask extends AsyncTask<Void, Void, Void> {

	final DeleteFolderRecordActivity activity;

	DeleteFolderTask(DeleteFolderRecordActivity deleteFolderRecordActivity) {
		this.activity = deleteFolderRecordActivity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return deleteFolderRecord(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		DeleteFolderRecordActivity.setCurrentDialog(1);
		activity.setContentView(R.layout.delete_folder_record);
	}

	protected Void deleteFolderRecord(Void... params) {
		DeleteFolderRecordActivity.deleteAllFolderRecords(activity);
		PMApp.clearSelection();
		// Reloading after the delete keeps the cache from still holding removed records.
		RecordCache.getInstance().reload();
		DeleteFolderRecordActivity.setCurrentDialog(-1);
		// Uses the activity's static requestCode as the result code rather than RESULT_OK.
		activity.setResult(DeleteFolderRecordActivity.requestCode);
		activity.finish();
		return null;
	}
}
