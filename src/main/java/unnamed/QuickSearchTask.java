/*
 * Background task that switches all stored records between decrypted and encrypted form. It shows
 * a progress dialog on the UI thread, runs RecordManager on a worker thread and finishes the
 * activity once the work is done.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.renrolia.biowallet.android.preferences.ui.QuickSearchActivity;

public class QuickSearchTask extends AsyncTask<Boolean, Void, Void>
{
    final QuickSearchActivity activity;

    private QuickSearchTask(QuickSearchActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * The second argument is never read; this constructor just delegates to the private one.
     */
    public QuickSearchTask(QuickSearchActivity activity, QuickSearchDisableListener accessMarker)
    {
        this(activity);
    }

    @Override
    protected Void doInBackground(Boolean... params)
    {
        return updateSettings(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        onTaskDone(result);
    }

    protected Void updateSettings(Boolean... params)
    {
        // Only the first parameter is read: true decrypts every record and false encrypts them.
        if (params[0])
        {
            new RecordManager().decryptAllRecords();
        }
        else
        {
            new RecordManager().encryptAllRecords();
        }
        return null;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        ProgressDialog.show(activity, "", QuickSearchActivity.getMessage(activity), true);
    }

    protected void onTaskDone(Void result)
    {
        // Runs on the UI thread after updateSettings returns, so the activity closes only once
        // every record has been processed.
        super.onPostExecute(result);
        activity.finish();
    }
}
