/*
 * Cancel handler for the document record screen: it reports RESULT_CANCELED with no data to the
 * caller and then finishes. The result is set before finish so that it travels with the closing
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordDocumentActivity;

public class DocumentCancelResultListener implements View.OnClickListener {
    final RecordDocumentActivity activity;

    public DocumentCancelResultListener(RecordDocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
