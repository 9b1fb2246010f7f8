package unnamed;

import android.hardware.Camera;

class PreviewCallbackAdapter implements Camera.PreviewCallback {
    final CameraWrapper owner;
    final PreviewCallback callback;

    PreviewCallbackAdapter(CameraWrapper owner2, PreviewCallback previewCallback) {
        super();
        owner = owner2;
        callback = previewCallback;
    }

    /**
     * Each frame goes to the callback; with a null callback frames are discarded.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (callback != null) {
            callback.onPreviewFrame(data);
        }
    }
}
