/*
 * Dialog button handler whose onClick is empty, so a click on its button changes nothing in the
 * activity or its attachments.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.android.ui.RecordBaseActivity;

public class RecordBaseCancelListener implements DialogInterface.OnClickListener {
    final RecordBaseActivity activity;

    public RecordBaseCancelListener(RecordBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
