/*
 * On each timer tick, plays the activity's click player, and skips the sound when no player is
 * set.
 */
package unnamed;

import com.renrolia.passmanager.android.ui.CameraActivity;

public class CameraTimerCallback implements TimerCallback {

	final CameraActivity activity;

	public CameraTimerCallback(CameraActivity cameraActivity) {
		this.activity = cameraActivity;
	}

	@Override
	public void onTimer() {
		if (CameraActivity.getClickPlayer(activity) != null) {
			CameraActivity.getClickPlayer(activity).start();
		}
	}
}
