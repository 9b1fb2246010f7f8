/*
 * Cancel handler for the internet record screen: it reports RESULT_CANCELED with no data to the
 * caller and then finishes. The result is set before finish so that it travels with the closing
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordInternetActivity;

public class InternetCancelClickListener implements View.OnClickListener {
    final RecordInternetActivity activity;

    public InternetCancelClickListener(RecordInternetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
