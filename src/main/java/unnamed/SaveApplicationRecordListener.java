/*
 * On click, checks that the title is filled in, then builds a new ApplicationRecord of type 14
 * from the form fields, with no record id set. The application name and package are filled only
 * when applications were loaded into appAdapter and one was picked through selectedIndex. Any
 * attachments send the record to the controller in non-edit mode. Otherwise the record manager
 * saves it, and the activity finishes with RESULT_OK and an ACTION_INSERT intent. If validation
 * fails, the validator's messages are shown instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordApplicationActivity;
import com.renrolia.signature.R;

/**
 * Listens for clicks and creates a new
 * record using fields of activity given.
 */
public class SaveApplicationRecordListener implements View.OnClickListener {


    final RecordApplicationActivity activity;

    /**
     * Builds instance of listener for specified activity
     * @param activity target activity of listener
     */
    public SaveApplicationRecordListener(RecordApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ApplicationRecord app;
        FormValidator validator = new FormValidator();
        validator.validateRequired(RecordApplicationActivity.getTitleInput(activity),
                activity.getResources().getString(R.string.title),
                activity);
        if (!validator.listCreated) {
            app = new ApplicationRecord();
            app.setType(14);
            app.setName(RecordApplicationActivity.getTitleInput(activity).getText().toString());
            app.setFolderId(Long.valueOf(RecordApplicationActivity.getParentFolderId(activity)));
            app.setAttachments(activity.attachments);
            app.setPassword(RecordApplicationActivity.getPassInput(activity).getText().toString());
            app.setUser(RecordApplicationActivity.getUserInput(activity).getText().toString());
            // appAdapter is null until LoadApplicationsTask has run, and selectedIndex -1 means no
            // pick. This branch has no else, so without a pick the record keeps whatever a new
            // ApplicationRecord holds for these fields.
            if (activity.appAdapter != null && activity.selectedIndex != -1) {
                app.setAppName((String) activity.getPackageManager().getApplicationLabel((ApplicationInfo)
                        activity.appAdapter.getItem(activity.selectedIndex)));
                app.setPackageName(((ApplicationInfo) activity.appAdapter.getItem(activity.selectedIndex)).packageName);
            }
            app.setNotes(RecordApplicationActivity.getNotesInput(activity).getText().toString());
            // A null list is tested before size; a null or empty list takes the direct save path.
            if (activity.attachments != null && activity.attachments.size() > 0) {
                activity.controller.setEditMode(false);
                activity.controller.execute(new Record[]{app});
            } else {
                activity.recordManager.saveRecord(app);
                // The ACTION_INSERT intent marks the result as a newly added record.
                activity.setResult(Activity.RESULT_OK, new Intent(Intent.ACTION_INSERT));
                activity.finish();
            }
        } else {
            validator.showMessages(activity);
        }
    }
}
