/*
 * Shutter button handler. It starts a capture only when none is in progress, either by triggering
 * autofocus or by taking the picture directly, and then marks a capture as in progress.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.CameraActivity;

public class CameraShutterListener implements View.OnClickListener {
	
	final CameraActivity activity;

	public CameraShutterListener(CameraActivity cameraActivity) {
		this.activity = cameraActivity;
	}

	@Override
	public void onClick(View v) {
		if (!CameraActivity.isCaptureInProgress(activity)) {
			if (CameraActivity.isAutoFocusEnabled(activity)) {
				CameraActivity.triggerAutoFocus(activity);
			} else {
				activity.takePicture();
			}
			// The flag is set after either branch, so further taps skip the whole block while it
			// stays true.
			CameraActivity.setCaptureInProgress(activity, true);
		}
	}
}
