/*
 * Long-click handler that clears the activity's selected attachment and logs the empty selection.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordBaseActivity;

/**
 * Clears the selected attachment when the empty area is long touched.
 */
public class RecordBaseEmptyLongClickListener implements View.OnLongClickListener {
    final RecordBaseActivity activity;

    public RecordBaseEmptyLongClickListener(RecordBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.selectedAttachment = null;
        LogManager.getLogger().debug("Keyward", "Empty selection.");
        // Returning false reports the long click as not consumed, so the view's other long-click
        // handling can still run.
        return false;
    }
}
