package unnamed;

import android.content.DialogInterface;

import com.renrolia.bc.android.ui.BiometricMethodEnrollmentActivity;

/**
 * Dismisses the activity's dialog and closes the activity with result code 2.
 */
public class DismissAndCancelListener implements DialogInterface.OnClickListener {

    /** The activity. */
    final BiometricMethodEnrollmentActivity activity;

    /**
     * Instantiates a new dismiss and cancel listener.
     *
     * @param activity the activity
     */
    public DismissAndCancelListener(BiometricMethodEnrollmentActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dialog id 0 must match the shown dialog. Result code 2 is set before finish() so the
        // caller receives it.
        activity.dismissDialog(0);
        activity.setResult(2);
        activity.finish();
    }

}
