package unnamed;

import android.hardware.Camera;

public class CameraFactory {

    /**
     * Camera.open(cameraId) opens the camera with that id.
     */
    public static CameraApi openCamera(int cameraId) {
        // Opens the camera with the cameraId passed as parameter
        return new CameraWrapper(Camera.open(cameraId));
    }
}
