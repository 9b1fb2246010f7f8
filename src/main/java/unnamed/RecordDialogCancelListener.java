/*
 * Dialog button handler with an empty body; the AlertDialog dismisses itself on the button press,
 * so cancelling changes nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.android.ui.FolderRecordActivity;

public class RecordDialogCancelListener implements DialogInterface.OnClickListener {
	
	final FolderRecordActivity activity;
	
	public RecordDialogCancelListener(FolderRecordActivity folderRecordActivity) {
		this.activity = folderRecordActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}

}
