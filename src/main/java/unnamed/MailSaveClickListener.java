/*
 * Save handler for editing an existing mail record. It checks the title as required, with no
 * automatic title fill first. If that passes, it builds a new MailRecord with type code 9 from the
 * screen's title, user, password, SMTP, POP, IMAP, notes and attachments. The record id and folder
 * come from the record given at construction. Records with exportable attachments go through the
 * background controller in edit mode; any other record is returned through returnRecord.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordMailActivity;
import com.renrolia.signature.R;

public class MailSaveClickListener implements View.OnClickListener {
    final RecordMailActivity activity;
    final MailRecord record;

    public MailSaveClickListener(RecordMailActivity activity, MailRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        MailRecord toSave;
        final FormValidator vl = new FormValidator();
        vl.validateRequired(RecordMailActivity.getTitleField(activity),
                activity.getResources().getString(R.string.title), activity);
        // When the validator's listCreated flag is set, nothing is saved and its messages are
        // shown instead.
        if (!vl.listCreated) {
            toSave = new MailRecord();
            toSave.setType(9);
            toSave.setName(RecordMailActivity.getTitleField(activity)
                    .getText()
                    .toString());
            // Id and folder are taken from the original record, so the rebuilt record keeps its
            // identity and location.
            toSave.setRecordId(record.getRecordId());
            toSave.setFolderId(record.getFolderId());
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
            if(activity.hasExportable(activity.attachments)){
                // Edit mode is set before execute so that the background save runs as an edit of
                // the existing record.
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
