/*
 * Click handler for the confirm button that hands off to
 * DeleteUserInformationActivity.runShowConfirmDialog. The runDeleteData call is made by
 * DeleteUserInfoDialogConfirmListener, not here.
 */
package unnamed;

import android.view.View;

import com.renrolia.biowallet.android.ui.DeleteUserInformationActivity;

/**
* If the Confirm button is clicked, DeleteUserInformationActivity.runShowConfirmDialog is called.
*/
public class DeleteUserInfoConfirmListener implements View.OnClickListener {

	final DeleteUserInformationActivity activity;

	public DeleteUserInfoConfirmListener(DeleteUserInformationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		DeleteUserInformationActivity.runShowConfirmDialog(activity);
	}

}
