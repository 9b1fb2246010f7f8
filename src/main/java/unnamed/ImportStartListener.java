package unnamed;

import android.view.View;

import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

/**
 * @brief Listener for the Start button of the Import Activity.
 *
 * If no import is running and a file has been selected, it starts the import of that file according to the selected
 * format.
 */
public class ImportStartListener implements View.OnClickListener
{
    final ImportActivity activity;

    /**
     * @brief Instances a new listener for the "start import" button.
     * @param activity The instance of the Activity that created the listener.
     */
    public ImportStartListener(ImportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Clicks are ignored while an import is running or before a file has been chosen.
        if (!ImportActivity.isBusy(activity) && activity.selectedFilePath != null)
        {
            ImportActivity.getImportProgressBar(activity).setVisibility(View.VISIBLE);

            // Busy is set before any dialog or task starts, so repeated clicks cannot launch a
            // second import.
            ImportActivity.setBusy(activity, true);
            switch (activity.selectedFormat)
            {
                case 0:
                    // ZIP status -2 asks for a password, 0 imports without one, and 1 reports a
                    // corrupt file. Any other value starts nothing and leaves the activity busy.
                    switch (ImportActivity.detectFileStatus(activity, activity.selectedFilePath))
                    {
                        case -2:
                            ImportActivity.showPasswordDialog(activity);
                            break;

                        case 0:
                            ImportActivity.startImport(activity, null);
                            break;

                        case 1:
                            ImportActivity.showCorruptZipDialog(activity);
                            break;
                    }
                    break;

                case 1:
                    ImportActivity.setActiveTask(activity, new KeepassImporter(activity.importTask));
                    ImportActivity.getActiveTask(activity).setContext(activity);
                    // An AsyncTask instance can be executed only once, so importTask must not have
                    // run before.
                    activity.importTask.execute(activity.selectedFilePath);
                    break;

                case 2:
                    ImportActivity.setActiveTask(activity, new OiSafeImporter(activity.importTask));
                    ImportActivity.getActiveTask(activity).setContext(activity);
                    activity.importTask.execute(activity.selectedFilePath);
                    break;

                case 3:
                    ImportActivity.setActiveTask(activity, new SecretsImporter(activity.importTask));
                    ImportActivity.getActiveTask(activity).setContext(activity);
                    activity.importTask.execute(activity.selectedFilePath);
                    break;

                case 4:
                    ImportActivity.setActiveTask(activity, new SplashIdImporter(activity.importTask));
                    ImportActivity.getActiveTask(activity).setContext(activity);
                    activity.importTask.execute(activity.selectedFilePath);
                    break;
            }
        }
    }

}
