package unnamed;

import android.view.View;

import com.renrolia.bc.android.ui.PasswordActivity;

public class PasswordSubmitListener implements View.OnClickListener
{
    final PasswordActivity activity;
    
    public PasswordSubmitListener(PasswordActivity acitivity)
    {
        this.activity = acitivity;
    }

    @Override
    public void onClick(View v)
    {
        // The new-password field always goes through togglePasswordVisibility with the show/hide toggle. The
        // cases below add the fields each mode shows.
        activity.togglePasswordVisibility(PasswordActivity.getShowHideToggle(activity), PasswordActivity.getPassField(activity));
        // The returned mode selects the extra fields. Values other than 0, 1 and 2 touch only the
        // field above.
        switch (PasswordActivity.getPasswordMode())
        {
            case 0:// Enrollment
                // Case enrollment
                activity.togglePasswordVisibility(PasswordActivity.getShowHideToggle(activity), PasswordActivity.getConfirmPassField(activity));
                break;
            case 1:// change password
                // Case change password
                activity.togglePasswordVisibility(PasswordActivity.getShowHideToggle(activity), PasswordActivity.getOldPassField(activity));
                activity.togglePasswordVisibility(PasswordActivity.getShowHideToggle(activity), PasswordActivity.getPassField(activity));
                activity.togglePasswordVisibility(PasswordActivity.getShowHideToggle(activity), PasswordActivity.getConfirmPassField(activity));
                break;
            case 2:
                // Case login password
                PasswordActivity.bindUsernameWatcherFor(activity);
                break;
            default:
                break;
        }
    }
}
