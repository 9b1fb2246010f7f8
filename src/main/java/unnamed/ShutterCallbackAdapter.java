/*
 * Turns the camera's shutter event into a TimerCallback.onTimer call; with a null listener the
 * event is ignored.
 */
package unnamed;

import android.hardware.Camera;

class ShutterCallbackAdapter implements Camera.ShutterCallback {

    final CameraWrapper owner;
    final TimerCallback listener;

    ShutterCallbackAdapter(CameraWrapper owner2, TimerCallback listener) {
        super();
        owner = owner2;
        this.listener = listener;
    }

    @Override
    public void onShutter() {
        if (null != listener) {
            listener.onTimer();
        }
    }
}
