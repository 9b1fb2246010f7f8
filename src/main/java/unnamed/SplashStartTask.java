/*
 * Runnable that calls SplashActivity's initBase and then checkAppVersionFor, in that order, for
 * its activity.
 */
package unnamed;

import com.renrolia.biowallet.android.ui.SplashActivity;

public class SplashStartTask implements Runnable {

	final SplashActivity activity;

	public SplashStartTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SplashActivity.initBase(activity);
		SplashActivity.checkAppVersionFor(activity);
	}
}
