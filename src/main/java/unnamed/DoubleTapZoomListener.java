/*
 * Handles double taps by toggling the host owner's zoom between 1 and 3, animated about the tap
 * point.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapZoomListener extends GestureDetector.SimpleOnGestureListener {
	final TouchHandler host;
	DoubleTapZoomListener(TouchHandler host) {
		this.host = host;
	}
	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		final float X2Zoom = 3;
		host.setScrolling(true);
		// Any scale above 1, such as 1.5, returns to 1.
		if (host.owner.getScale() > 1.0f) host.owner.zoomAnimated(1.0f, e.getX(), e.getY());
		else host.owner.zoomAnimated (X2Zoom, e.getX(), e.getY());
		return true;
	}
}
