package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.renrolia.bc.android.ui.BiometricMethodEnrollmentActivity;

/**
 * The Class ConsumeTouchListener is used to not propagate events to the rest of the screen.
 */
public class ConsumeTouchListener implements View.OnTouchListener {

    /** The activity. */
    final BiometricMethodEnrollmentActivity activity;

    /**
     * Instantiates a new consume touch listener.
     *
     * @param activity the activity
     */
    public ConsumeTouchListener(BiometricMethodEnrollmentActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true marks every touch as consumed, so the event is never dispatched further
        // to views behind this one.
        return true;
    }
    
}
