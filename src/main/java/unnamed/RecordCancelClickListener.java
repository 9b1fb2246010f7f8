/*
 * Cancels any record screen built on RecordBaseActivity by setting RESULT_CANCELED and finishing,
 * without saving.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordBaseActivity;

public class RecordCancelClickListener implements View.OnClickListener {
    final RecordBaseActivity activity;

    public RecordCancelClickListener(RecordBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The result is set before finish so the caller receives the cancellation.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
