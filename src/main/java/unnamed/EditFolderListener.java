/*
 * Save handler for editing a folder. It checks that the name field is filled and sends a fresh
 * FolderRecord carrying the edited title and description to the folder DAO's updateFolder. It then
 * finishes with RESULT_OK and an ACTION_EDIT intent; if validation fails, it shows the messages
 * and keeps the screen open.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrolia.passmanager.android.ui.FolderActivity;
import com.renrolia.passmanager.android.ui.FolderRecordActivity;
import com.renrolia.signature.R;

public class EditFolderListener implements View.OnClickListener {
	
	final FolderActivity activity;
	final FolderRecord folder;

	public EditFolderListener(FolderActivity folderActivity, FolderRecord folder) {
		this.activity = folderActivity;
		this.folder = folder;
	}

	@Override
	public void onClick(View v) {
		FormValidator validator = new FormValidator();
		validator.validateRequired(FolderActivity.getNameField(activity),
				activity.getResources().getString(R.string.lbName), activity);
		if (!validator.listCreated) {
			// Keeps the original id, parent id and wallet id, so only the title and subtitle
			// change.
			FolderRecord updateFolder = new FolderRecord();
			updateFolder.setId(folder.getId());
			updateFolder.setParentId(folder.getParentId());
			updateFolder.setWalletId(folder.getWalletId());
			updateFolder.setTitle(FolderActivity.getNameField(activity)
					.getText().toString());
			updateFolder.setSubtitle(FolderActivity.getDescField(activity)
					.getText().toString());

			// A new object is written, so the folder given to the constructor keeps its old title
			// and subtitle in memory.
			FolderActivity.getFolderDao(activity).updateFolder(updateFolder);

			Intent intent = new Intent(activity, FolderRecordActivity.class);
			// ACTION_EDIT separates this result from the create handler's ACTION_INSERT.
			intent.setAction(Intent.ACTION_EDIT);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			validator.showMessages(activity);
		}
	}
}
