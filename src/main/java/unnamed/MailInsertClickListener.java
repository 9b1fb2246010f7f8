/*
 * Creates a new mail account record from RecordMailActivity's form when save is clicked. The title
 * is the only required field; if FormValidator rejects it, its messages are shown and nothing is
 * saved. A record with attachments goes to the activity's controller in insert mode. A record
 * without attachments is saved directly through recordManager, and the activity then returns
 * RESULT_OK with an ACTION_INSERT intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordMailActivity;
import com.renrolia.signature.R;

public class MailInsertClickListener implements View.OnClickListener {
    final RecordMailActivity activity;

    public MailInsertClickListener(RecordMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final MailRecord toSave;
        final FormValidator vl = new FormValidator();
        // After this call, listCreated being true sends control to showMessages instead of
        // building a record.
        vl.validateRequired(RecordMailActivity.getTitleField(activity),
                activity.getResources().getString(R.string.title), activity);
        if (!vl.listCreated) {
            // No record id is set, so this listener only ever creates new records.
            toSave = new MailRecord();
            // 9 is the mail type code, which maps to RECORD_MAIL in Record's type table.
            toSave.setType(9);
            toSave.setName(RecordMailActivity.getTitleField(activity).getText()
                    .toString());
            toSave.setFolderId(RecordMailActivity.getParentFolderId(activity));
            // The record stores the activity's own list object, since setAttachments only assigns
            // it.
            toSave.setAttachments(activity.attachments);
            toSave.setUser(RecordMailActivity.getUserField(activity).getText()
                    .toString());
            toSave.setPassword(RecordMailActivity.getPasswordField(activity).getText()
                    .toString());
            toSave.setSmtp(RecordMailActivity.getSmtpField(activity).getText()
                    .toString());
            toSave.setPop(RecordMailActivity.getPopField(activity).getText()
                    .toString());
            toSave.setImap(RecordMailActivity.getImapField(activity).getText()
                    .toString());
            toSave.setNotes(RecordMailActivity.getNotesField(activity).getText()
                    .toString());
            // A null list and an empty list both take the direct save path. setEditMode(false)
            // marks the controller run as an insert.
            if (activity.attachments != null && activity.attachments.size() > 0) {
                activity.controller.setEditMode(false);
                activity.controller.execute(new Record[]{toSave});
            } else {
                activity.recordManager.saveRecord(toSave);
                activity.setResult(Activity.RESULT_OK, new Intent(Intent.ACTION_INSERT));
                activity.finish();
            }
        } else {
            vl.showMessages(activity);
        }
    }
}
