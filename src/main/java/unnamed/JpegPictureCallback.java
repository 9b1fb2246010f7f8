/*
 * Camera picture callback that logs the call and passes the JPEG bytes on to a JpegDataListener.
 */
package unnamed;

import android.hardware.Camera;

class JpegPictureCallback implements Camera.PictureCallback {

    final CameraWrapper owner;
    final JpegDataListener listener;

    JpegPictureCallback(CameraWrapper owner2, JpegDataListener jpegListener) {
        super();
        owner = owner2;
        listener = jpegListener;
    }

    @Override
    public void onPictureTaken(byte[] jpegData, Camera camera) {
        LogManager.getLogger().debug("Acme", "onPictureTaken - jpegData");

        // With null data or no listener nothing is delivered, so the listener never sees a null
        // array.
        if (listener != null && jpegData != null) {
            listener.onJpegData(jpegData);
        }
    }
}
