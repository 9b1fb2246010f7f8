/*
 * Click handler that has UserEnrollmentActivity open the gallery picker for the activity it was
 * built with, keeping no other state.
 */
package unnamed;

import android.view.View;

import com.renrolia.bc.android.ui.UserEnrollmentActivity;

public class UserEnrollmentStartListener implements View.OnClickListener
{
    final UserEnrollmentActivity activity;
    
    public UserEnrollmentStartListener(UserEnrollmentActivity acitivity)
    {
        this.activity = acitivity;
    }
    
    @Override
    public void onClick(View v)
    {
        UserEnrollmentActivity.openGalleryPicker(activity);
    }
}
