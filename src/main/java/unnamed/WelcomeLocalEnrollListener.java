/*
 * Starts local enrollment from the welcome screen. A known user name goes to checkUserStatus.
 * Without one it launches UserEnrollmentActivity for a result, forwarding the launching intent's
 * user name and biometric method extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.bc.android.ui.UserEnrollmentActivity;
import com.renrolia.bc.android.ui.WelcomeEnrollmentLocalActivity;

public class WelcomeLocalEnrollListener implements View.OnClickListener
{
    final WelcomeEnrollmentLocalActivity activity;
    /**
     * May be null, and null selects a fresh enrollment.
     */
    final String userName;
    
    public WelcomeLocalEnrollListener(WelcomeEnrollmentLocalActivity acitivity, String userName)
    {
        this.activity = acitivity;
        this.userName = userName;
    }

    @Override
    public void onClick(View v)
    {
        // Start enrollment on click event button
        //Check if the user is reEnrolling or not
        if ( userName != null ){
            WelcomeEnrollmentLocalActivity.checkUserStatus(activity, userName);
        }else{
            Intent enrollAppAct = new Intent(activity, UserEnrollmentActivity.class);
            // The forwarded name is read from the launching intent, so it is null when that extra
            // is absent.
            enrollAppAct.putExtra("com.renrolia.extra.USER_NAME", 
                    activity.getIntent().getStringExtra("com.renrolia.extra.USER_NAME"));
            
            enrollAppAct.putExtra("com.renrolia.extras.BIOMETRIC_METHODS", 
                    activity.getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS"));

            // Request code 0 marks this launch when its result returns to the activity.
            activity.startActivityForResult(enrollAppAct, 
                     0);
            
        }
    }
}
