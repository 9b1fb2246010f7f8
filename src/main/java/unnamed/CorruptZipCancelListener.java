/*
 * Cancel listener for the import error dialog that does the same reset as the accept button when
 * the dialog is dismissed by back or outside touch.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

/**
 * @brief Dialog cancel listener that marks the activity as not busy and hides the progress layout.
 */
public class CorruptZipCancelListener implements DialogInterface.OnCancelListener
{
    /**
     * Passed only to ImportActivity's static accessors for the busy flag and the progress layout.
     */
    final ImportActivity activity;

    /**
     * @brief Instances a new cancel listener.
     * @param activity The Activity instance that created the listener.
     */
    public CorruptZipCancelListener(ImportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Clearing busy lets the Start button begin another import after the dialog is cancelled.
        ImportActivity.setBusy(activity, false);

        // A null progress layout is skipped.
        if (ImportActivity.getProgressLayout(activity) != null)
        {
            ImportActivity.getProgressLayout(activity).setVisibility(View.GONE);
        }
    }

}
