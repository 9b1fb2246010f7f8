/*
 * Passes every JPEG byte array it receives straight on to CameraActivity.deliverPicture for its
 * stored activity.
 */
package unnamed;

import com.renrolia.passmanager.android.ui.CameraActivity;

public class PhotoDataRelay implements JpegDataListener {

	final CameraActivity activity;

	public PhotoDataRelay(CameraActivity cameraActivity) {
		this.activity = cameraActivity;
	}

	@Override
	public void onJpegData(byte[] jpegData) {
		CameraActivity.deliverPicture(activity, jpegData);
	}

}
