package unnamed;

import android.hardware.Camera;

class PreviewCallbackAdapter implements Camera.PreviewCallback {
    final CameraWrapper owner;

    PreviewCallbackAdapter(CameraWrapper owner2) {
        super();
        owner = owner2;
    }

    /**
     * Frames are discarded, but registering this still makes the camera deliver every one.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }
}
