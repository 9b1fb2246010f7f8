/*
 * Dialog click handler, attached to DeleteUserInformationActivity, that leaves that screen for
 * LogoutActivity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.renrolia.biowallet.android.ui.DeleteUserInformationActivity;
import com.renrolia.biowallet.android.ui.LogoutActivity;

public class LogoutDialogListener implements DialogInterface.OnClickListener{
	
	final DeleteUserInformationActivity activity;
	
	public LogoutDialogListener(DeleteUserInformationActivity activityIn) {
		this.activity = activityIn;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// go to Logout activity
		Intent intent = new Intent(activity, LogoutActivity.class);
	    activity.startActivity(intent);

		// Finishing comes after startActivity, so the delete screen closes once the logout screen
		// has been requested, and no result is set.
		activity.finish();
	}

}
