package unnamed;

import android.content.DialogInterface;

import com.renrolia.bc.android.ui.BiometricMethodEnrollmentActivity;

/**
 * Dismisses the activity's dialog.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {

    /** The activity. */
    final BiometricMethodEnrollmentActivity activity;

    /**
     * Instantiates a new dismiss dialog listener.
     *
     * @param activity the activity
     */
    public DismissDialogListener(BiometricMethodEnrollmentActivity activity) {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dialog id 0 must match the id the activity passed to showDialog, or dismissDialog
        // throws. The activity itself stays open.
        activity.dismissDialog(0);
    }

}
