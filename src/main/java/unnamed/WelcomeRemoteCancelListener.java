package unnamed;

import android.content.DialogInterface;

import com.renrolia.bc.android.ui.WelcomeEnrollmentRemoteActivity;

/**
 * Closes the remote welcome activity when the dialog is canceled.
 */
public class WelcomeRemoteCancelListener implements DialogInterface.OnCancelListener {

    /** The activity. */
    final WelcomeEnrollmentRemoteActivity activity;

    /**
     * Instantiates a new welcome remote cancel listener.
     *
     * @param activity the activity
     */
    public WelcomeRemoteCancelListener(WelcomeEnrollmentRemoteActivity activity){
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Fires only on cancel, not on a plain dismiss. With no result set, the caller receives
        // RESULT_CANCELED.
        activity.finish();
    }

}
