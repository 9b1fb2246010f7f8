package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.renrolia.biowallet.android.ui.EulaActivity;

/**
 * If the EULA is declined the activity is finished with a canceled result.
 */
public class EulaDeclineListener implements DialogInterface.OnClickListener {

	final EulaActivity activity;
	
	public EulaDeclineListener(EulaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dialog 0 is dismissed first; RESULT_CANCELED then tells the caller the EULA was not
		// accepted.
		this.activity.dismissDialog(0);
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
