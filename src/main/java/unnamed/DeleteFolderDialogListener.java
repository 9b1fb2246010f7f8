package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.android.ui.FolderRecordActivity;

public class DeleteFolderDialogListener  implements DialogInterface.OnClickListener {
	
	final FolderRecordActivity activity;
	final FolderRecord folder;
	
	public DeleteFolderDialogListener(FolderRecordActivity folderRecordActivity, FolderRecord folder) {
		this.activity = folderRecordActivity;
		this.folder = folder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Deletes first, then drops the cut selection if it is the selected entry, clears the folder
		// selection and reloads the list so the folder disappears.
		FolderRecordActivity.getFolderDao(activity).deleteFolderRecursive(folder);
		activity.uncutSelectedItem();
		FolderRecordActivity.setFolder(activity, null);
		FolderRecordActivity.setFolderSelected(activity, false);
		FolderRecordActivity.refreshList(activity);
	}

}
