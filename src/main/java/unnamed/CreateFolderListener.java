/*
 * Save handler for a new folder. It checks that the name field is filled, builds a FolderRecord
 * from the name and description fields plus the activity's parent folder id and wallet id, and
 * stores it through the folder DAO. It then finishes with RESULT_OK and an ACTION_INSERT intent;
 * if validation fails, it shows the validator's messages and the screen stays open.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrolia.passmanager.android.ui.FolderActivity;
import com.renrolia.passmanager.android.ui.FolderRecordActivity;
import com.renrolia.signature.R;

public class CreateFolderListener implements View.OnClickListener {
	
	final FolderActivity activity;

	public CreateFolderListener(FolderActivity folderActivity) {
		this.activity = folderActivity;
	}

	@Override
	public void onClick(View v) {
		FormValidator validator = new FormValidator();
		validator.validateRequired(FolderActivity.getNameField(activity),
				activity.getResources().getString(R.string.lbName), activity);
		// A false listCreated is the success path here; otherwise the collected messages are shown
		// instead of saving.
		if (!validator.listCreated) {
			FolderRecord folder = new FolderRecord();
			folder.setTitle(FolderActivity.getNameField(activity).getText()
					.toString());
			folder.setSubtitle(FolderActivity.getDescField(activity).getText()
					.toString());
			// EditFolderListener copies the parent folder id and the wallet id back unchanged.
			folder.setParentId(FolderActivity.getParentFolderId(activity));
			folder.setWalletId(FolderActivity.getWalletId(activity));

			FolderActivity.getFolderDao(activity).createFolder(folder);

			Intent intent = new Intent(activity, FolderRecordActivity.class);

			// ACTION_INSERT separates this result from the edit handler's, which sets ACTION_EDIT.
			intent.setAction(Intent.ACTION_INSERT);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			validator.showMessages(activity);
		}
	}
}
