/*
 * On click, checks that the title is filled in, then builds an ApplicationRecord of type 14 from
 * the form that keeps the edited record's id. The application name and package come from the
 * adapter entry at selectedIndex when the user picked one; otherwise they come from the edited
 * record. When hasExportable reports attachments to export, the record goes to the controller in
 * edit mode; otherwise it is handed to returnRecord. If validation fails, the validator's messages
 * are shown instead.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordApplicationActivity;
import com.renrolia.signature.R;

/**
 * Listens for clicks and builds a record from the fields of the
 * activity given, keeping the id and, if no application was chosen,
 * the application of the edited record.
 */
public class NewApplicationRecordListener implements View.OnClickListener {

    final RecordApplicationActivity activity;
    final ApplicationRecord record;

    /**
     * Builds instance of listener for specified activity
     * @param activity target activity of listener
     * @param record record being edited
     */
    public NewApplicationRecordListener(RecordApplicationActivity activity, ApplicationRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        ApplicationRecord app;
        // A new validator is made on each click, so its state starts fresh for this attempt.
        FormValidator validator = new FormValidator();
        validator.validateRequired(RecordApplicationActivity.getTitleInput(activity),
                activity.getResources().getString(R.string.title),
                activity);
        // The record is built only while listCreated is unset; once set, the else branch shows the
        // messages.
        if (!validator.listCreated) {
            app = new ApplicationRecord();
            app.setRecordId(record.getRecordId());
            app.setType(14);
            app.setName(RecordApplicationActivity.getTitleInput(activity).getText().toString());

            app.setFolderId(Long.valueOf(RecordApplicationActivity.getParentFolderId(activity)));
            app.setAttachments(activity.attachments);
            app.setPassword(RecordApplicationActivity.getPassInput(activity).getText().toString());
            app.setUser(RecordApplicationActivity.getUserInput(activity).getText().toString());
            // Both checks are needed: appAdapter stays null until LoadApplicationsTask has loaded
            // the applications, and selectedIndex -1 means nothing was picked.
            if (activity.appAdapter != null && activity.selectedIndex != -1) {
                app.setAppName((String) activity.getPackageManager().getApplicationLabel((ApplicationInfo)
                        activity.appAdapter.getItem(activity.selectedIndex)));
                app.setPackageName(((ApplicationInfo) activity.appAdapter.getItem(activity.selectedIndex)).packageName);
            } else {
                // Without a new pick the edited record keeps its application; for example,
                // reopening a record and changing only the password leaves the name and package as
                // they were.
                app.setAppName(record.getAppName());
                app.setPackageName(record.getPackageName());
            }
            app.setNotes(RecordApplicationActivity.getNotesInput(activity).getText().toString());
            if (activity.hasExportable(activity.attachments)) {
                // Edit mode is on here, unlike the new-record listeners, which pass false.
                activity.controller.setEditMode(true);
                activity.controller.execute(new Record[]{app});
            } else {
                // With nothing to export, the record is handed back through the activity's
                // returnRecord.
                activity.returnRecord(app);
            }
        } else {
            validator.showMessages(activity);
        }
    }
}
