/*
 * Dialog button handler for the browser record screen: a click on whichever button it is attached
 * to finishes the RecordInternetBrowserActivity it was built with.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.android.ui.RecordInternetBrowserActivity;

public class BrowserDismissListener implements DialogInterface.OnClickListener {
    final RecordInternetBrowserActivity activity;

    public BrowserDismissListener(RecordInternetBrowserActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
