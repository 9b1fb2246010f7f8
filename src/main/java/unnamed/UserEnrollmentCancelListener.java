/*
 * Closes the user enrollment screen with result code 2 on cancel; the result is set first so it
 * reaches the calling activity.
 */
package unnamed;

import android.view.View;

import com.renrolia.bc.android.ui.UserEnrollmentActivity;

public class UserEnrollmentCancelListener implements View.OnClickListener
{
    final UserEnrollmentActivity activity;
    
    public UserEnrollmentCancelListener(UserEnrollmentActivity acitivity)
    {
        this.activity = acitivity;
    }

    @Override
    public void onClick(View v)
    {
        activity.setResult(2);
        activity.finish();
        
    }
}
