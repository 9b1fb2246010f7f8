/*
 * Receives the camera's autofocus result for a CameraActivity. On success it takes the picture,
 * but only while the activity still holds a camera; on failure it asks the activity to focus
 * again.
 */
package unnamed;

import android.hardware.Camera;

import com.renrolia.passmanager.android.ui.CameraActivity;

public final class AutoFocusHandler implements Camera.AutoFocusCallback {
	final CameraActivity activity;

	private AutoFocusHandler(CameraActivity cameraActivity) {
		this.activity = cameraActivity;
	}

	public AutoFocusHandler(CameraActivity cameraActivity, CameraShutterListener listener) {
		this(cameraActivity);
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// The capture-request flag is reset before branching, so it is cleared whether focus
		// succeeded or failed.
		CameraActivity.setCaptureRequested(activity, false);
		if (success) {
			if (activity.camera != null) {
				activity.takePicture();
				CameraActivity.clearCaptureRequest(activity);
			}
		} else {
			CameraActivity.triggerAutoFocus(activity);
		}
	}
}
