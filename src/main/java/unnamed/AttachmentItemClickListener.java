/*
 * On a tap on an attachment row, logs the row id and looks up the attachment shown at that index
 * through the activity. It then selects that attachment and starts attachment action 2 on it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.renrolia.passmanager.android.ui.RecordBaseActivity;

/**
 * Listens for clicks in {@link android.widget.ListView} items.
 */
public class AttachmentItemClickListener implements AdapterView.OnItemClickListener {

    final RecordBaseActivity activity;

    /**
     * Builds instance of listener
     */
    public AttachmentItemClickListener(RecordBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int index, long id) {
        LogManager.getLogger().debug("Examplesoft", "Clicked on Attachment:" + id);
        AttachmentInfo att = RecordBaseActivity.getVisibleAttachment(activity, index);
        // Selection is done before the action starts, so the activity already holds this
        // attachment as selected when the action runs.
        activity.selectAttachment(att);
        RecordBaseActivity.startAttachmentAction(activity, 2, att);
    }
}
