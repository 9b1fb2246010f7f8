/*
 * Runnable that calls AcceptedActivity.finishAccepted for the activity given at construction, so
 * that call can be posted or scheduled.
 */
package unnamed;

import com.renrolia.biowallet.android.ui.AcceptedActivity;

public class AcceptedActivityRunnable implements Runnable{

	final AcceptedActivity activity;

	public AcceptedActivityRunnable(AcceptedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AcceptedActivity.finishAccepted(activity);
	}
}
