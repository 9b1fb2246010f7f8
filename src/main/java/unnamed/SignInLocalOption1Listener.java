package unnamed;

import android.view.View;

import com.renrolia.bc.android.ui.SignInLocalActivity;

/**
 * Starts biometric method 1 on the local sign in activity.
 */
public class SignInLocalOption1Listener implements View.OnClickListener {

    /** The activity. */
    final SignInLocalActivity activity;

    /**
     * Instantiates a new sign in local option1 listener.
     *
     * @param activity the activity
     */
    public SignInLocalOption1Listener(SignInLocalActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Each option button maps to one fixed method number. This listener passes 1, and its
        // siblings pass 2, 3 and 4.
        activity.startMethod(1);
    }

}
