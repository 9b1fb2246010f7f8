package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.bc.android.ui.UserEnrollmentActivity;
import com.renrolia.bc.android.ui.WelcomeEnrollmentRemoteActivity;

/**
 * Starts the user status check for a known user, or else the user enrollment.
 */
public class WelcomeRemoteEnrollListener implements View.OnClickListener {

    /** The activity. */
    final WelcomeEnrollmentRemoteActivity activity;
    
    /** The user name. */
    final String userName;

    /**
     * Instantiates a new welcome remote enroll listener.
     *
     * @param activity the activity
     * @param userName the user name
     */
    public WelcomeRemoteEnrollListener(
            WelcomeEnrollmentRemoteActivity activity, String userName) {
        this.activity = activity;
        this.userName = userName;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Start enrollment on click event button
        //Check if the user is reEnrolling or not
        if ( userName != null ){
            // A non-null name given at construction means re-enrollment. The remote status check
            // runs instead of opening the enrollment screen, and its result arrives later by
            // broadcast.
            WelcomeEnrollmentRemoteActivity.checkUserStatus(activity, userName);
        }else{
            Intent enrollAppAct = new Intent(activity, UserEnrollmentActivity.class);
            enrollAppAct.putExtra("com.renrolia.extra.USER_NAME", 
                    activity.getIntent().getStringExtra("com.renrolia.extra.USER_NAME"));
            
            // The methods key uses the "extras" prefix, unlike the user name key. Both values are
            // copied from the launching intent, null included.
            enrollAppAct.putExtra("com.renrolia.extras.BIOMETRIC_METHODS", 
                    activity.getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS"));

            // Request code 0 identifies this enrollment result in onActivityResult.
            activity.startActivityForResult(enrollAppAct, 
                     0);
            
        }
    }

    

}
