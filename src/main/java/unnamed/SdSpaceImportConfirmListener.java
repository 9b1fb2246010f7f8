/*
 * Starts an import once the user confirms the dialog. It sets status code 2 and makes a
 * BioWalletImporter wrapping the activity's import task the active task. It then gives that
 * importer the activity as context and executes the import task on the selected file path.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

/**
 * @brief Dialog button listener that sets the import status code to 2 and launches the import task.
 */
public class SdSpaceImportConfirmListener implements DialogInterface.OnClickListener
{
    /**
     * The listener reaches the activity through its static accessors and through the public fields
     * importTask and selectedFilePath.
     */
    final ImportActivity activity;

    /**
     * @brief Instances a new listener for the "start import" button.
     * @param activity The instance of the Activity that created the listener.
     */
    public SdSpaceImportConfirmListener(ImportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // doInBackground reads the status code when it calls importFile, so the code must be set
        // before the task is executed.
        ImportActivity.setStatusCode(activity, 2);
        ImportActivity.setActiveTask(activity, new BioWalletImporter(activity.importTask));
        // setContext applies to the importer that setActiveTask has just stored.
        ImportActivity.getActiveTask(activity).setContext(activity);
        // The import runs on the path selected in the activity, which must be set before this
        // button is clicked.
        activity.importTask.execute(activity.selectedFilePath);
    }
}
