package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.biowallet.android.ui.DeleteUserInformationActivity;

/**
* If the Cancel button is clicked, the activity is finished with a canceled result.
*/
public class DeleteUserInfoCancelListener implements View.OnClickListener {

	final DeleteUserInformationActivity activity;

	public DeleteUserInfoCancelListener(DeleteUserInformationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The canceled result is set before finish, so the caller receives it in its result
		// callback.
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
	}

}
