package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.renrolia.biowallet.android.ui.DeleteUserInformationActivity;

/**
 * Finishes the activity with a canceled result when the dialog button is clicked.
 */
public class DeleteUserInfoDialogCancelListener implements DialogInterface.OnClickListener {
	final DeleteUserInformationActivity activity;
	
	public DeleteUserInfoDialogCancelListener(DeleteUserInformationActivity activityIn) {
		this.activity = activityIn;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Same outcome as the screen's Cancel button: RESULT_CANCELED, then finish. The which
		// argument is ignored.
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

}
