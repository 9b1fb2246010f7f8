/*
 * Cancels the note screen by reporting RESULT_CANCELED and closing the activity without saving.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordNoteActivity;

public class NoteCancelClickListener implements View.OnClickListener {
    final RecordNoteActivity activity;

    public NoteCancelClickListener(RecordNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The result must be set before finish so the calling activity receives it.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
