package unnamed;

import com.renrolia.biowallet.android.ui.RejectedActivity;

/**
 * Runnable form of the finishRejectionFor call that RejectedActionListener makes on click.
 */
public class RejectedActivityRunnable implements Runnable {
	
	final RejectedActivity activity;
	
	public RejectedActivityRunnable(RejectedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		RejectedActivity.finishRejectionFor(activity);
	}
}
