/*
 * On save, checks that the title is filled, then builds a fresh UserPassRecord from the form
 * fields. It routes the record by two conditions: whether an existing record is being edited, and
 * whether attachments are present. Routes with attachments go through the activity's controller,
 * with edit mode set to match; the others either save directly and finish, or hand the record back
 * through returnRecord.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordUserPassActivity;
import com.renrolia.signature.R;

/**
 * Saves a user and password record: a new one when record is null, else an update of record.
 */
public class UserPassSaveClickListener implements View.OnClickListener {
    final RecordUserPassActivity activity;
    final UserPassRecord record;

    public UserPassSaveClickListener(RecordUserPassActivity activity, UserPassRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        final FormValidator vl = new FormValidator();
        vl.validateRequired(RecordUserPassActivity.getTitleField(activity),
                activity.getResources().getString(R.string.title), activity);
        // When validateRequired leaves listCreated set, nothing is built or saved, and the
        // messages are shown instead.
        if (!vl.listCreated) {
            final UserPassRecord toSave = new UserPassRecord();
            if (record != null) {
                // Reusing the id ties the new object to the record being edited; every other field
                // is re-read from the form, not copied from record.
                toSave.setRecordId(record.getRecordId());
            }
            toSave.setType(13);
            toSave.setName(RecordUserPassActivity.getTitleField(activity).getText().toString());
            toSave.setFolderId(RecordUserPassActivity.getParentFolderId(activity));
            // The activity's attachment list is shared by reference, and it also decides the route
            // below.
            toSave.setAttachments(activity.attachments);
            toSave.setUsername(RecordUserPassActivity.getUserField(activity).getText().toString());
            toSave.setPassword(RecordUserPassActivity.getPasswordField(activity).getText().toString());
            toSave.setNotes(RecordUserPassActivity.getNotesField(activity).getText().toString());
            if (record != null) {
                // An edit goes through the controller only when hasExportable reports exportable
                // attachments; otherwise the record goes back through returnRecord without being
                // saved here.
                if (activity.hasExportable(activity.attachments)) {
                    activity.controller.setEditMode(true);
                    activity.controller.execute(new Record[]{toSave});
                } else {
                    activity.returnRecord(toSave);
                }
            } else if (activity.attachments != null && activity.attachments.size() > 0) {
                // A new record with at least one attachment goes through the controller with edit
                // mode false; a null or empty list falls through to the direct save.
                activity.controller.setEditMode(false);
                activity.controller.execute(new Record[]{toSave});
            } else {
                // Saving directly, then setting RESULT_OK with an ACTION_INSERT intent before
                // finish, so the caller receives the result when the screen closes.
                activity.recordManager.saveRecord(toSave);
                activity.setResult(Activity.RESULT_OK, new Intent(Intent.ACTION_INSERT));
                activity.finish();
            }
        } else {
            vl.showMessages(activity);
        }
    }
}
