/*
 * Forwards each received JPEG byte array to CameraActivity.deliverPicture for the activity given
 * at construction.
 */
package unnamed;

import com.renrolia.passmanager.android.ui.CameraActivity;

public class PhotoDataListener implements JpegDataListener {

	final CameraActivity activity;

	public PhotoDataListener(CameraActivity cameraActivity) {
		this.activity = cameraActivity;
	}

	@Override
	public void onJpegData(byte[] jpegData) {
		CameraActivity.deliverPicture(activity, jpegData);
	}

}
