/*
 * Starts the import when the dialog is confirmed. It sets status code 1, registers a
 * BioWalletImporter built from the activity's import task as the active task, and runs that task
 * on the selected file.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

public class ImportConfirmListener implements DialogInterface.OnClickListener {
	
final ImportActivity activity;
	
	public ImportConfirmListener(ImportActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Mark the import as in process and start it
		ImportActivity.setStatusCode(activity, 1);
		ImportActivity.setActiveTask(activity, new BioWalletImporter(activity.importTask));
		ImportActivity.getActiveTask(activity).setContext(activity);
		activity.importTask.execute(activity.selectedFilePath);
	}

}
