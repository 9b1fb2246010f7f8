/*
 * Camera operations the rest of the code uses instead of the Android Camera class: preview display
 * and frames, autofocus, picture capture with shutter and JPEG callbacks, and release.
 */
package unnamed;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public interface CameraApi {

    public void release();

    public void autoFocus(Camera.AutoFocusCallback autoFocusCallback);

    public void setPreviewDisplay(SurfaceHolder previewSurface)
            throws IOException;

    public void setPreviewCallback(PreviewCallback callback);

    public void takePicture(TimerCallback timerCallback, JpegDataListener rawData,
            JpegDataListener jpegData);

    public void startPreview();

    public void stopPreview();

}
