/*
 * Click handler that reads the URL and password text currently in the internet record screen and
 * passes both strings to RecordInternetActivity.openLink. The link therefore uses what is typed,
 * whether or not it has been saved.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordInternetActivity;

public class InternetFillClickListener implements View.OnClickListener {
    final RecordInternetActivity activity;

    public InternetFillClickListener(RecordInternetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RecordInternetActivity.openLink(activity, RecordInternetActivity.getUrlField(activity).getText().toString(), RecordInternetActivity.getPasswordField(activity)
                .getText()
                .toString());
    }
}
