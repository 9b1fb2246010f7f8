package unnamed;

import android.view.View;

import com.renrolia.bc.android.ui.SignInRemoteActivity;

/**
 * Starts biometric method 2 on the remote sign in activity.
 */
public class SignInRemoteOption2Listener implements View.OnClickListener{

    /** The activity. */
    final SignInRemoteActivity activity;

    /**
     * Instantiates a new sign in remote option2 listener.
     *
     * @param activity the activity
     */
    public SignInRemoteOption2Listener(SignInRemoteActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        // Each option button maps to one fixed method number. This listener passes 2, and its
        // siblings pass 1, 3 and 4.
        activity.startMethodActivity(2);
    }
    
}
