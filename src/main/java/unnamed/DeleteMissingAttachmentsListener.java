package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.android.ui.RecordBaseActivity;

import java.io.File;
import java.util.List;

/**
 * Listens for clicks on dialog, flags the attachments whose file
 * no longer exists, refreshes the attachments and exports them all.
 */
public class DeleteMissingAttachmentsListener implements DialogInterface.OnClickListener {

    final RecordBaseActivity activity;

    /**
     * Builds instance of listener for specified activity
     */
    public DeleteMissingAttachmentsListener(RecordBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int pos) {
        // Expects attachments to be non-null; every attachment whose file path no longer exists is
        // flagged as pending and removed.
        for (AttachmentInfo attachment : (List<AttachmentInfo>) activity.attachments) {
            if (!new File(attachment.getPath()).exists()) {
                attachment.setPending(true);
                attachment.setRemoved(true);
            }
        }
        // Refresh runs before export, so the flags set above are applied first.
        activity.refreshAttachments();
        activity.exportAllAttachments();
    }
}
