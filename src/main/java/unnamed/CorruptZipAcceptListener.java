/*
 * Positive-button listener for the import error dialog that returns the ImportActivity to an idle
 * state.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

/**
 * @brief Dialog button listener that marks the activity as not busy and hides the progress layout.
 */
public class CorruptZipAcceptListener implements DialogInterface.OnClickListener
{
    /**
     * Used only through ImportActivity's static accessors, which change its busy flag and reach
     * its progress layout.
     */
    final ImportActivity activity;

    /**
     * @brief Instances a new dialog button listener.
     * @param activity The Activity that has created the listener.
     */
    public CorruptZipAcceptListener(ImportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    	// Clearing busy lets the Start button begin another import once this button is pressed.
    	ImportActivity.setBusy(activity, false);
        // A null progress layout is left alone instead of hidden.
        if (ImportActivity.getProgressLayout(activity) != null)
        {
        	ImportActivity.getProgressLayout(activity).setVisibility(View.GONE);
        }
    }

}
