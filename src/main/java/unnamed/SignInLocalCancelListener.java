package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.bc.android.ui.SignInLocalActivity;

/**
 * Closes the local sign in activity with a canceled result.
 */
public class SignInLocalCancelListener implements View.OnClickListener {

    /** The activity. */
    final SignInLocalActivity activity;

    /**
     * Instantiates a new sign in local cancel listener.
     *
     * @param activity the activity
     */
    public SignInLocalCancelListener(SignInLocalActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Finishes with RESULT_CANCELED set first, so the caller sees an explicit cancel rather
        // than relying on the default result.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

}
