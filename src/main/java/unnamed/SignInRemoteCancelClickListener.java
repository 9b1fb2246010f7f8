package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.bc.android.ui.SignInRemoteActivity;

/**
 * Closes the remote sign in activity with a canceled result.
 */
public class SignInRemoteCancelClickListener implements View.OnClickListener {

    /** The activity. */
    final SignInRemoteActivity activity;

    /**
     * Instantiates a new sign in remote cancel click listener.
     *
     * @param activity the activity
     */
    public SignInRemoteCancelClickListener(SignInRemoteActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // RESULT_CANCELED is set explicitly before finish() so the caller receives it.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

}
