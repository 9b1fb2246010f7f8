package unnamed;

import android.view.View;

import com.renrolia.bc.android.ui.SignInLocalActivity;

/**
 * Starts biometric method 2 on the local sign in activity.
 */
public class SignInLocalOption2Listener implements View.OnClickListener {

    /** The activity. */
    final SignInLocalActivity activity;

    /**
     * Instantiates a new sign in local option2 listener.
     *
     * @param activity the activity
     */
    public SignInLocalOption2Listener(SignInLocalActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Each option button maps to one fixed method number. This listener passes 2, and its
        // siblings pass 1, 3 and 4.
        activity.startMethod(2);
    }

}
