/*
 * Checks CameraActivity's two ways out. The shutter button finishes the activity with RESULT_OK
 * and the picture bytes in an extra, while the back key finishes it with result code 2.
 */
package com.renrolia.passmanager.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.KeyEvent;

import com.renrolia.signature.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import unnamed.AppFixture;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        // A back-facing camera with id 0 is registered before each test so that the activity has a
        // camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The shutter button takes a picture and hands its JPEG bytes back; back leaves with result 2. */
    @Test
    public void shutterReturnsThePicture() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity camera = controller.get();
        camera.findViewById(R.id.ibCamera).performClick();
        // The shutter both finishes the screen and sets the result, with no further input needed.
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertNotNull(shadowOf(camera).getResultIntent().getByteArrayExtra("com.renrolia.extra.PICTURE"));
        // The first instance goes through pause, stop and destroy before a second one is built, as
        // it would on a device.
        controller.pause().stop().destroy();

        camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The back key is sent straight to onKeyDown and finishes the activity without a picture.
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(camera.isFinishing());
        assertEquals(2, shadowOf(camera).getResultCode());
    }
}
