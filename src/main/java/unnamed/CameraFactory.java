package unnamed;

import android.hardware.Camera;

public class CameraFactory {

    /**
     * Camera.open() with no argument opens the first back-facing camera or returns null.
     */
    public static CameraApi openCamera(int cameraId) {
        // Ignores cameraId passed as parameter
        return new CameraWrapper(Camera.open());
    }
}
