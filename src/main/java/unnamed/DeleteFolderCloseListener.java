package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.DeleteFolderRecordActivity;

public class DeleteFolderCloseListener implements View.OnClickListener {

	final DeleteFolderRecordActivity activity;

	public DeleteFolderCloseListener(DeleteFolderRecordActivity deleteFolderRecordActivity) {
		this.activity = deleteFolderRecordActivity;
	}

	@Override
	public void onClick(View v) {
		// Closes the screen without setting a result or deleting anything.
		activity.finish();
	}
}
