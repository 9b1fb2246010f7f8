/*
 * Handles a pick in the application chooser: it reads the chosen ApplicationInfo from the adapter
 * at the dialog position and writes its label, icon and package name into the activity held by the
 * task. It also stores the position as selectedIndex and enables the launch button.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.renrolia.passmanager.android.ui.RecordApplicationActivity;

/**
 * Listens for clicks on the dialog and updates the fields accordingly.
 */
class ApplicationPickListener implements DialogInterface.OnClickListener {
    final ApplicationListAdapter adapter;
    final LoadApplicationsTask task;

    ApplicationPickListener(LoadApplicationsTask task, ApplicationListAdapter adapter) {
        this.task = task;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int pos) {
        ApplicationInfo info = (ApplicationInfo) adapter.getItem(pos);
        String name = (String) this.task.activity.getPackageManager().getApplicationLabel(info);
        // The title is filled only when it is empty, so a title the user already typed is kept.
        if (TextUtils.isEmpty(RecordApplicationActivity.getTitleInput(this.task.activity).getText())) {
            RecordApplicationActivity.getTitleInput(this.task.activity).setText(name);
        }
        // The record listeners later read this index to fetch the same entry from appAdapter, so
        // it must match the adapter's position.
        task.activity.selectedIndex = pos;
        RecordApplicationActivity.getLaunchAppButton(this.task.activity).setEnabled(true);
        RecordApplicationActivity.getAppIconView(this.task.activity).setImageDrawable(
                this.task.activity.getPackageManager().getApplicationIcon(info));
        task.activity.packageName = info.packageName;
    }


}
