package unnamed;

import android.view.View;

import com.renrolia.biowallet.android.ui.RejectedActivity;

/**
 * Click handler with the same effect as RejectedActivityRunnable: both call finishRejectionFor.
 */
public class RejectedActionListener implements View.OnClickListener {

	final RejectedActivity activity;

	public RejectedActionListener(RejectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RejectedActivity.finishRejectionFor(activity);
	}
}
