package unnamed;

import android.view.View;

import com.renrolia.bc.android.ui.SignInRemoteActivity;

/**
 * Starts biometric method 1 on the remote sign in activity.
 */
public class SignInRemoteOption1Listener implements View.OnClickListener{

    /** The activity. */
    final SignInRemoteActivity activity;

    /**
     * Instantiates a new sign in remote option1 listener.
     *
     * @param activity the activity
     */
    public SignInRemoteOption1Listener(SignInRemoteActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        // Each option button maps to one fixed method number. This listener passes 1, and its
        // siblings pass 2, 3 and 4.
        activity.startMethodActivity(1);
    }
    
}
