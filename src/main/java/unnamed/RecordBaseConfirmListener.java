/*
 * Confirmation handler that flags the attachment given at construction as both pending and
 * removed. It then has the activity refresh its attachment list so the new state shows. The
 * handler itself deletes nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.android.ui.RecordBaseActivity;

public class RecordBaseConfirmListener implements DialogInterface.OnClickListener {
    final AttachmentInfo selection;
    final RecordBaseActivity activity;

    public RecordBaseConfirmListener(RecordBaseActivity activity, AttachmentInfo selection) {
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        selection.setPending(true);
        selection.setRemoved(true);
        activity.refreshAttachments();
    }
}
