package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.android.ui.RecordBaseActivity;

/**
 * Listens for dialog actions and re-exports all the attachments.
 */
public class DialogCancelListener implements DialogInterface.OnClickListener {

    final RecordBaseActivity activity;

    /**
     * Builds instance of listener for specified activity
     * @param activity target activity of listener
     */
    public DialogCancelListener(RecordBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int pos) {
        // The button pressed is ignored; any click re-exports every attachment.
        activity.exportAllAttachments();
    }
}
