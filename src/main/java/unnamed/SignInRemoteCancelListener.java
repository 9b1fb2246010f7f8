package unnamed;

import android.content.DialogInterface;

import com.renrolia.bc.android.ui.SignInRemoteActivity;

/**
 * Closes the remote sign in activity when the dialog is canceled.
 */
public class SignInRemoteCancelListener implements DialogInterface.OnCancelListener {

    /** The activity. */
    final SignInRemoteActivity activity;

    /**
     * Instantiates a new sign in remote cancel listener.
     *
     * @param activity the activity
     */
    public SignInRemoteCancelListener(SignInRemoteActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Fires when the dialog is canceled, not on a plain dismiss. With no result set, the
        // caller receives RESULT_CANCELED.
        this.activity.finish();
    }

}
