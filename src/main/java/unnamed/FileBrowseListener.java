/*
 * Opens the file browser filtered to the extension that suits the activity's selected import
 * format, and asks for a result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.filebrowser.android.ui.FileBrowserActivity;
import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

/**
 * @brief Browser activation listener for import operations.
 */
public class FileBrowseListener implements View.OnClickListener
{
    final ImportActivity activity;

    /**
     * @brief Instances a new browse listener.
     * @param activity Instance of the activity that created the object.
     */
    public FileBrowseListener(ImportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        String includes[];
        Intent myIntent = new Intent(activity, FileBrowserActivity.class);
        // Format 0 expects a ZIP archive; formats 1 to 4 all read CSV files.
        switch (activity.selectedFormat)
        {
            case 0:
                includes = new String[1];
                includes[0] = "zip";
                myIntent.putExtra("INCLUDE_EXTENSIONS", includes);
                break;

            case 1:
            case 2:
            case 3:
            case 4:
                includes = new String[1];
                includes[0] = "csv";
                myIntent.putExtra("INCLUDE_EXTENSIONS", includes);
                break;

            // Any other format adds no INCLUDE_EXTENSIONS extra, so the browser receives no
            // extension filter.
            default:
                break;
        }
        // The browser's result returns to the activity's onActivityResult with request code 0.
        activity.startActivityForResult(myIntent, 0);
    }

}
