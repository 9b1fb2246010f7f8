package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

/**
 * @brief Dialog cancel listener that marks the activity as not busy and hides the progress layout.
 */
public class ImportCancelDismissListener implements DialogInterface.OnCancelListener
{
	final ImportActivity activity;
	
	/**
	 * @brief Instances a new cancel listener.
	 * @param activity The Activity that has created the listener.
	 */
    public ImportCancelDismissListener(ImportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Clearing busy lets the Start button work again after a cancelled dialog.
        ImportActivity.setBusy(activity, false);

        // A null progress layout is skipped rather than hidden.
        if (ImportActivity.getProgressLayout(activity) != null)
        {
        	ImportActivity.getProgressLayout(activity).setVisibility(View.GONE);
        }
    }

}
