package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

/**
 * @brief Dialog button listener that unchecks the attachments option and launches the import task.
 */
public class ImportUncheckListener implements DialogInterface.OnClickListener
{
    final ImportActivity activity;

    /**
     * @brief Instances a new listener for the "start import" button.
     * @param activity The instance of the Activity that created the listener.
     */
    public ImportUncheckListener(ImportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The box is unchecked before execute because doInBackground reads it when importing, and
        // the summary then hides the attachments count.
        activity.includeAttachCheckBox.setChecked(false);
        ImportActivity.setActiveTask(activity, new BioWalletImporter(activity.importTask));
        ImportActivity.getActiveTask(activity).setContext(activity);
        // An AsyncTask instance can be executed only once.
        activity.importTask.execute(activity.selectedFilePath);
    }
}
