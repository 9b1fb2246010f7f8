/*
 * Long-click handler for the attachment list. It turns the clicked position into an attachment
 * through getVisibleAttachment, selects that attachment on the activity, and returns false so the
 * event is not consumed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.renrolia.passmanager.android.ui.RecordBaseActivity;

/**
 * Selects the attachment at the long clicked position.
 */
public class RecordBaseItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final RecordBaseActivity activity;

    public RecordBaseItemLongClickListener(RecordBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        LogManager.getLogger().debug("Keyward", "Long Clicked:" + id);
        // Lookup uses the position among the visible attachments; the logged row id is not used to
        // find the attachment.
        activity.selectAttachment(RecordBaseActivity.getVisibleAttachment(activity, position));
        return false;
    }
}
