/*
 * Implements CameraApi by forwarding each call to one android.hardware.Camera handed in at
 * construction, doing nothing when that camera is null. Camera callbacks are adapted to the app's
 * own listener types: preview frames go through PreviewCallbackAdapter, the shutter moment through
 * ShutterCallbackAdapter, and the captured JPEG through JpegPictureCallback. Calls reach the
 * camera in the order the caller makes them; nothing here queues or reorders them.
 */
package unnamed;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraWrapper implements CameraApi {

    private Camera camera;

    public CameraWrapper(Camera camera) {
        this.camera = camera;
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder previewSurface)
            throws IOException {
        if (camera != null) {
            camera.setPreviewDisplay(previewSurface);
        }
    }

    @Override
    public void autoFocus(Camera.AutoFocusCallback autoFocusCallback) {
        if (camera != null) {
            camera.autoFocus(autoFocusCallback);
        }
    }

    @Override
    public void release() {
        if (camera != null) {
            camera.release();
        }
    }

    @Override
    public void setPreviewCallback(PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(new PreviewCallbackAdapter(this, callback));
        }
    }

    @Override
    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void takePicture(TimerCallback timerCallback, JpegDataListener rawData, JpegDataListener jpegData) {
        if (camera != null) {
            // Each call builds new adapters, so the shutter moment reaches timerCallback and the
            // finished JPEG reaches jpegData for this picture only.
            camera.takePicture(
                    new ShutterCallbackAdapter(this, timerCallback),
                    new RawPictureCallback(this),
                    new JpegPictureCallback(this, jpegData));
        }
    }

}
