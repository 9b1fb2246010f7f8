/*
 * Touch handler set on the progress overlay while a save runs. Because it returns true for every
 * event, all touches are consumed and nothing beneath the overlay reacts.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class SaveTaskTouchListener implements View.OnTouchListener {
    final SaveRecordTask saveTask;

    SaveTaskTouchListener(SaveRecordTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consume every event and block it.
        return true;
    }
}
