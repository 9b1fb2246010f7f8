package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

/**
 * @brief Dialog button listener that does nothing.
 */
public class ImportNoOpListener implements DialogInterface.OnClickListener
{
    final ImportActivity activity;
    
    /**
     * @brief Instances a new no-op listener.
     * @param activity Instance of the activity that created the listener.
     */
    public ImportNoOpListener(ImportActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Gives the dialog button a handler; pressing it closes the dialog and changes no import
     * state.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // No operation
    }

}
