package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

/**
 * @brief Listener for the OK button of the Import Activity's warning dialog.
 *
 * It simply closes the dialog.
 */
public class DialogDismissListener implements DialogInterface.OnClickListener
{
    final ImportActivity activity;

    /**
     * @brief Instances a new listener for the OK button.
     * @param activity The instance of the Activity that created the listener.
     */
    public DialogDismissListener(ImportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    	// This dismisses the activity's stored warning dialog rather than the dialog passed in, so
    	// the listener must be attached to that dialog.
    	activity.splashIdWarningDialog.dismiss();
    }
}
