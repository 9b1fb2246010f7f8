/*
 * A full-screen camera screen that shows a live preview on a SurfaceView and returns one photo to
 * its caller. The camera is opened in onResume through startCameraPreview and released in onPause,
 * and the paused flag keeps surface callbacks from using it in between. A capture starts from the
 * on-screen button or the DPAD-center and camera keys. It goes through autofocus when
 * autoFocusEnabled is set, and straight to takePicture otherwise. Image bytes come back through
 * deliverPicture to finishWithPicture, and the static methods expose private state to the helper
 * callback classes.
 */
package com.renrolia.passmanager.android.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;

import com.renrolia.core.android.ui.BaseActivity;
import com.renrolia.signature.R;

import java.io.IOException;
import java.io.OutputStream;

import unnamed.AutoFocusHandler;
import unnamed.CameraApi;
import unnamed.CameraFactory;
import unnamed.CameraShutterListener;
import unnamed.CameraTimerCallback;
import unnamed.LogManager;
import unnamed.PhotoDataListener;
import unnamed.PhotoDataRelay;
import unnamed.TitleStyle;

public class CameraActivity extends BaseActivity implements
        SurfaceHolder.Callback {

    private SurfaceView surfaceView;

    private SurfaceHolder surfaceHolder;

    private MediaPlayer clickPlayer;

    /**
     * Flag specifying whether the camera preview is running.
     */
    boolean previewing = false;

    /**
     * The camera interface.
     */
    public CameraApi camera;

    /**
     * Flag set true when onPause is called so that operations that come later
     * during tear down won't access the camera.
     */
    boolean paused = false;
    /**
     * Set when autofocus is requested, which blocks further requests until clearCaptureRequest
     * resets it.
     */
    private boolean captureRequested = false;
    private boolean autoFocusEnabled = false;
    private boolean captureInProgress = false;

    /**
     * A single callback instance is reused for every autofocus request.
     */
    private AutoFocusHandler autoFocusCallback = new AutoFocusHandler(this, null);

    public static void deliverPicture(CameraActivity activity, byte[] data) {
        activity.finishWithPicture(data);
    }

    public static boolean isCaptureInProgress(CameraActivity activity) {
        return activity.captureInProgress;
    }

    public static boolean setCaptureInProgress(CameraActivity activity, boolean value) {
        activity.captureInProgress = value;
        return value;
    }

    public static boolean isAutoFocusEnabled(CameraActivity activity) {
        return activity.autoFocusEnabled;
    }

    public static boolean setCaptureRequested(CameraActivity activity, boolean captureRequested) {
        activity.captureRequested = captureRequested;
        return captureRequested;
    }

    public static void triggerAutoFocus(CameraActivity activity) {
        activity.startAutoFocus();
    }

    public static MediaPlayer getClickPlayer(CameraActivity activity) {
        return activity.clickPlayer;
    }

    public static void clearCaptureRequest(CameraActivity activity) {
        activity.resetCaptureRequested();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleMode(TitleStyle.NO_TITLE);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.camera_layout);

        surfaceView = (SurfaceView) this.findViewById(R.id.surface);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers are the surface type older platform versions require for a camera preview.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        clickPlayer = MediaPlayer.create(this, R.raw.camera_click);

        final ImageButton cameraButton = (ImageButton) findViewById(R.id.ibCamera);
        if (cameraButton != null) {
            cameraButton.setOnClickListener(new CameraShutterListener(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventHandled = true;

        switch (keyCode) {
            // Capture the picture when the user presses the center DPAD or camera button
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_CAMERA:
                // But first check to see if the key was held down
                if (event.getRepeatCount() == 0) {
                    if (autoFocusEnabled) {
                        startAutoFocus();
                    } else {
                        takePicture();
                    }
                }
                break;

            // Close the activity
            case KeyEvent.KEYCODE_BACK:
                // Back finishes with result code 2 and no data intent.
                setResult(2);
                finish();
                break;

            default:
                eventHandled = false;
                break;
        }

        return eventHandled;
    }

    public void takePicture() {
        // All three callback objects are created fresh for each capture and hold a reference to
        // this activity.
        CameraTimerCallback shutterCallback = new CameraTimerCallback(this);
        PhotoDataListener pictureListener = new PhotoDataListener(this);
        PhotoDataRelay rawPictureCallback = new PhotoDataRelay(this);

        camera.takePicture(shutterCallback, pictureListener, rawPictureCallback);
    }

    private void finishWithPicture(byte[] data) {
        // The preview is stopped and the camera released before the result is built, and
        // previewing is cleared so stopPreview later skips the camera call.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        previewing = false;
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        boolean written = false;
        // The bytes are written only when the caller supplied an EXTRA_OUTPUT URI. If the write
        // succeeds, the result carries no picture.
        if (output != null) {
            try {
                OutputStream out = getContentResolver().openOutputStream(output);
                out.write(data);
                out.close();
                written = true;
            } catch (IOException e) {
                LogManager.getLogger().error("Vaultly", "Camera could not write " + output);
            }
        }
        Intent intent = new Intent();
        // When there was no output URI or the write failed, the raw bytes go back in the result
        // extra instead.
        if (!written) {
            intent.putExtra("com.renrolia.extra.PICTURE", data);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clickPlayer != null) {
            clickPlayer.release();
        }
    }

    @Override
    protected void onResume() {
        LogManager.getLogger().debug("Vaultly", "Camera onResume");
        super.onResume();
        // paused is cleared first because startCameraPreview does nothing while it is set.
        paused = false;
        startCameraPreview();
    }

    @Override
    protected void onPause() {
        LogManager.getLogger().debug("Vaultly", "Camera onPause");
        super.onPause();
        stopPreview();
        // The camera is released and nulled, so the next onResume opens a fresh one through
        // startCameraPreview.
        camera.release();
        camera = null;
        paused = true;
    }

    @Override
    protected void onStop() {
        LogManager.getLogger().debug("Vaultly", "Camera onStop");
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        LogManager.getLogger().debug("Vaultly", "Camera surfaceChanged");
        // Surface changes that arrive before the camera is opened, or after onPause, are ignored.
        if (camera == null || paused) {
            return;
        }
        // While the surface is still being created and a preview is already running, only the
        // display is reattached; otherwise the whole preview is restarted.
        if (previewing && holder.isCreating()) {
            setPreviewDisplay(holder);
        } else {
            startCameraPreview();
        }
        updatePreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogManager.getLogger().debug("Vaultly", "Camera surfaceDestroyed");
        // Surface will be destroyed when we return, so stop the preview.
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Opens the camera if needed and starts the preview.
     */
    private void startCameraPreview() {
        if (!paused) {
            // Camera 0 is opened lazily, only when none is held.
            if (camera == null) {
                camera = CameraFactory.openCamera(0);
            }

            // A running preview is stopped before the display is set again and the preview
            // restarted.
            if (previewing) {
                stopPreview();
            }

            setPreviewDisplay(surfaceHolder);
            updatePreview();
            camera.startPreview();
            previewing = true;
        }
    }

    private void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    private void setPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // When setting the display fails and a preview was running, the camera is released and
            // nulled and previewing is cleared.
            if (previewing) {
                camera.release();
                camera = null;
                previewing = false;
            }
        }
    }

    /**
     * Applies no preview settings.
     */
    private void updatePreview() {
    }

    private void startAutoFocus() {
        // Requests autofocus only when it is enabled, no request is outstanding and a camera is
        // open.
        if (autoFocusEnabled && !captureRequested && camera != null) {
            captureRequested = true;
            camera.autoFocus(autoFocusCallback);
        }
    }

    private void resetCaptureRequested() {
        captureRequested = false;
    }
}
