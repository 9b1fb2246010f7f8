package unnamed;

import android.view.View;

import com.renrolia.biowallet.android.preferences.ui.SecurityLevelActivity;

/**
 * When the Cancel button is pressed, the activity is finished.
 */
public class SecurityLevelCancelListener implements View.OnClickListener {

	final SecurityLevelActivity activity;

	public SecurityLevelCancelListener(SecurityLevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Nothing is written here, so a seekbar change made before Cancel is discarded.
		activity.finish();		
	}
}
