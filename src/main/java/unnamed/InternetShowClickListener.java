/*
 * Click handler that asks the internet record activity to toggle password visibility, passing the
 * screen's show-password toggle and its password field.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordInternetActivity;

public class InternetShowClickListener implements View.OnClickListener {
    final RecordInternetActivity activity;

    public InternetShowClickListener(RecordInternetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.togglePasswordVisibility(RecordInternetActivity.getShowPassToggle(activity), RecordInternetActivity.getPasswordField(activity));
    }
}
