/*
 * Save handler for editing an existing internet record. It fills the title from the URL, then
 * checks the title as required. If that passes, it builds a new InternetRecord with type code 1
 * from the screen's title, URL, user, password, notes and attachments. The record id comes from
 * the record given at construction, and the folder comes from the activity's parent folder.
 * Records with exportable attachments go through the background controller in edit mode; any other
 * record is returned through returnRecord.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordInternetActivity;
import com.renrolia.signature.R;

public class InternetSaveClickListener implements View.OnClickListener {
    final RecordInternetActivity activity;
    final InternetRecord record;

    public InternetSaveClickListener(RecordInternetActivity activity, InternetRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        InternetRecord toSave;
        final FormValidator vl = new FormValidator();
        // autoFillTitleFromUrl runs before validation, so the required check sees the title as it
        // stands after that step.
        RecordInternetActivity.autoFillTitleFromUrl(activity);
        vl.validateRequired(RecordInternetActivity.getTitleField(activity),
                activity.getResources().getString(R.string.title), activity);
        if (!vl.listCreated) {
            toSave = new InternetRecord();
            // Copying the original record id lets this record stand in for the one being edited.
            toSave.setRecordId(record.getRecordId());
            toSave.setType(1);
            toSave.setName(RecordInternetActivity.getTitleField(activity).getText()
                    .toString());
            toSave.setFolderId(RecordInternetActivity.getParentFolderId(activity));
            toSave.setAttachments(activity.attachments);
            toSave.setUrl(RecordInternetActivity.getUrlField(activity).getText()
                    .toString());
            toSave.setUser(RecordInternetActivity.getUserField(activity).getText()
                    .toString());
            toSave.setPassword(RecordInternetActivity.getPasswordField(activity).getText()
                    .toString());
            toSave.setNotes(RecordInternetActivity.getNotesField(activity).getText()
                    .toString());
            // Edit mode is set before execute so that the background save runs as an edit of the
            // existing record.
            if(activity.hasExportable(activity.attachments)){
                activity.controller.setEditMode(true);
                activity.controller.execute(new Record[]{toSave});
            } else {
                activity.returnRecord(toSave);
            }
        } else {
            vl.showMessages(activity);
        }
    }
}
