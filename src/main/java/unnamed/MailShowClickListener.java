/*
 * Click handler that asks the mail record activity to toggle password visibility, passing the
 * screen's show-password toggle and its password field.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordMailActivity;

public class MailShowClickListener implements View.OnClickListener {
    final RecordMailActivity activity;

    public MailShowClickListener(RecordMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.togglePasswordVisibility(RecordMailActivity.getShowPassToggle(activity), RecordMailActivity.getPasswordField(activity));
    }
}
