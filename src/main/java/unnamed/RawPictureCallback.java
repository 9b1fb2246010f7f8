/*
 * Camera picture callback for the raw image stage that only logs a debug message and drops the
 * data.
 */
package unnamed;

import android.hardware.Camera;

class RawPictureCallback implements Camera.PictureCallback {

    final CameraWrapper owner;

    RawPictureCallback(CameraWrapper owner2) {
        super();
        owner = owner2;
    }

    @Override
    public void onPictureTaken(byte[] rawData, Camera camera) {
        LogManager.getLogger().debug("Acme", "onPictureTaken - rawData");
    }
}
