package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.renrolia.passmanager.android.ui.RecordApplicationActivity;
import com.renrolia.signature.R;

import java.util.Collections;
import java.util.List;

/**
 * Asynchronous task to retrieve all the installed and launchable applications
 */
public class LoadApplicationsTask extends AsyncTask<Void, Void, ApplicationListAdapter> {

    Context context;
    AlertDialog dialog;
    final RecordApplicationActivity activity;

    /**
     * Returns a new instance for given context
     * @param context context to launch the dialog 'choose your application'
     */
    public LoadApplicationsTask(RecordApplicationActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    /**
     * Builds a progress dialog, since obtaining the applications
     * requires some time.
     * @see AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Building a progress dialog to block pending the loading task
        this.activity.inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) this.activity.inflater.inflate(
                R.layout.progress_bar_application, null);
        // setCancelable(false) stops back-press from closing the dialog; only loadApplications
        // dismisses it.
        dialog = new AlertDialog.Builder(context).setView(layout).setCancelable(false).create();
        dialog.show();
    }

    /**
     * Launches the loading task in background.
     */
    protected ApplicationListAdapter loadApplications(Void... params) {

        // The adapter is built once per activity, so later searches reuse the cached list and skip
        // the package manager.
        if (activity.appAdapter == null) {
            List packages =
                    activity.getPackageManager().getInstalledApplications(0);
            // Sorting happens before filtering, and addApp only appends, so the adapter stays in
            // display-name order.
            Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(activity.getPackageManager()));
            activity.appAdapter = new ApplicationListAdapter(activity, context);
            for (ApplicationInfo packageInfo : (List<ApplicationInfo>) packages) {

                // Only apps that have a label and a launch intent are listed, so every pick has an
                // intent it can be started with.
                if (null != activity.getPackageManager().getApplicationLabel(packageInfo)
                        && null != activity.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName)) {
                    activity.appAdapter.addApp(packageInfo);
                }
            }
        }

        // Close the dialog
        dialog.dismiss();
        // The same adapter is returned whether it was built just now or cached.
        return activity.appAdapter;
    }

    /**
     * Shows a dialog to pick one of the installed applications.
     */
    protected void showApplicationPicker(ApplicationListAdapter adapter) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.choose_application);
        // The pick listener takes the task to reach the activity and the adapter to resolve the
        // chosen position.
        builder.setAdapter(adapter, new ApplicationPickListener(this, adapter));
        builder.create().show();
    }

    @Override
    protected ApplicationListAdapter doInBackground(Void... params) {
        return loadApplications(params);
    }

    @Override
    protected void onPostExecute(ApplicationListAdapter result) {
        // Runs on the UI thread, so the picker dialog can be shown here.
        showApplicationPicker(result);
    }
}
