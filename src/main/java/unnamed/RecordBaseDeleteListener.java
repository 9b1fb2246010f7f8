/*
 * Dialog button handler that exports the attachment given at construction. When that attachment is
 * null, it calls exportAllOrWarn on the activity instead.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.android.ui.RecordBaseActivity;

public class RecordBaseDeleteListener implements DialogInterface.OnClickListener  {
    final AttachmentInfo selection;
    final RecordBaseActivity activity;

    public RecordBaseDeleteListener(RecordBaseActivity activity, AttachmentInfo selection) {
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if(selection != null){
            activity.exportAttachment(selection);
        } else {
            activity.exportAllOrWarn();
        }
    }
}
