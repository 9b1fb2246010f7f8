/*
 * Animation listener for the splash screen. On start it shows the crank image and runs initBase.
 * On end it sets the check-version flag and starts checkAppVersionFor unless the
 * animation-finished flag is raised.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.renrolia.biowallet.android.ui.SplashActivity;

/**
 * Starts the check version call after the splash animation has finished.
 */
public class SplashAnimationListener implements Animation.AnimationListener{

	final SplashActivity activity;

	public SplashAnimationListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		SplashActivity.setCheckVersion(activity, true);
		// AlgorithmSelectionTask raises this flag while its selection runs and clears it
		// afterwards, so the check is skipped during selection.
		if (!SplashActivity.isAnimationFinished(activity)) {
			SplashActivity.checkAppVersionFor(activity);
		}		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		//We do nothing
	}

	@Override
	public void onAnimationStart(Animation animation) {
		SplashActivity.getCrankImage(activity).setVisibility(View.VISIBLE);
		SplashActivity.initBase(activity);
	}
}
