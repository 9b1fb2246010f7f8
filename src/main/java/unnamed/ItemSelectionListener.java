/*
 * Follows focus-driven selection in the attachment list. Outside touch mode, the selected row is
 * mapped to its visible attachment and selected on the activity. When nothing is selected, the
 * activity's selected attachment is cleared.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.renrolia.passmanager.android.ui.RecordBaseActivity;

/**
 * Inner class to listen for item selection on {@link android.widget.ListView}.
 */
public class ItemSelectionListener implements AdapterView.OnItemSelectedListener{

    final RecordBaseActivity activity;

    /**
     * Builds instance of listener
     */
    public ItemSelectionListener(RecordBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Selection events that arrive in touch mode are ignored, so only keyboard or trackball
        // selection selects an attachment here.
        if (!activity.attachmentList.isInTouchMode()) {
            AttachmentInfo info;
            LogManager.getLogger().debug("Examplesoft", "Selected:" + id);
            info = RecordBaseActivity.getVisibleAttachment(activity, position);
            activity.selectAttachment(info);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        // The field is cleared directly rather than through selectAttachment.
        activity.selectedAttachment = null;
        LogManager.getLogger().debug("Examplesoft", "Empty selection.");
    }
}
