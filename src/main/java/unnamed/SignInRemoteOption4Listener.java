package unnamed;

import android.view.View;

import com.renrolia.bc.android.ui.SignInRemoteActivity;

/**
 * Starts biometric method 4 on the remote sign in activity.
 */
public class SignInRemoteOption4Listener implements View.OnClickListener{
    
    /** The activity. */
    final SignInRemoteActivity activity;

    /**
     * Instantiates a new sign in remote option4 listener.
     *
     * @param activity the activity
     */
    public SignInRemoteOption4Listener(SignInRemoteActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        // Each option button maps to one fixed method number. This listener passes 4, and its
        // siblings pass 1, 2 and 3.
        activity.startMethodActivity(4);
    }
    
}
