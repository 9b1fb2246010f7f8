/*
 * Button handler for the dialog with id 1 on the credit card screen. It dismisses that dialog and,
 * when the given checkbox is ticked, stores SHOW_DIALOG_FINGER as false in the activity's
 * preferences.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.renrolia.passmanager.android.ui.RecordCreditCardActivity;

/**
 * Listener for the fingerprint use dialog buttons
 */
public class FingerprintDialogListener implements DialogInterface.OnClickListener {
    final RecordCreditCardActivity activity;
    final CheckBox checkBox;

    public FingerprintDialogListener(RecordCreditCardActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog(1);
        // Save fingerprint dialog preference
        if (checkBox.isChecked()) {
            SharedPreferences.Editor e = activity.getPreferences().edit();
            e.putBoolean("SHOW_DIALOG_FINGER", false);
            // commit writes synchronously. When the box is unticked, the stored preference is left
            // unchanged.
            e.commit();
        }
    }
}
