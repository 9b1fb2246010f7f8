/*
 * Dialog button handler that passes the attachment given at construction to the activity's
 * deleteAttachment when its button is clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.android.ui.RecordBaseActivity;

public class RecordBaseRetryListener implements DialogInterface.OnClickListener {
    final AttachmentInfo selection;
    final RecordBaseActivity activity;

    public RecordBaseRetryListener(RecordBaseActivity activity, AttachmentInfo attachment) {
        this.activity = activity;
        this.selection  = attachment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        activity.deleteAttachment(selection);
    }
}
