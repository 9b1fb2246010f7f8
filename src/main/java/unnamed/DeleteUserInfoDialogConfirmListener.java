/*
 * Dialog click handler that calls DeleteUserInformationActivity.runDeleteData for the activity
 * passed in, whichever button it is attached to. DeleteUserInfoConfirmListener only reaches
 * runShowConfirmDialog; the deletion call is made here.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.biowallet.android.ui.DeleteUserInformationActivity;

/**
 * Starts the data deletion when the dialog is confirmed.
 */
public class DeleteUserInfoDialogConfirmListener implements DialogInterface.OnClickListener{

	final DeleteUserInformationActivity activity;
	
	public DeleteUserInfoDialogConfirmListener(DeleteUserInformationActivity activityIn) {
		this.activity = activityIn;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DeleteUserInformationActivity.runDeleteData(activity);
	}

}
