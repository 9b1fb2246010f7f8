package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordBankAccessActivity;
import com.renrolia.signature.R;

/**
 * Listens for clicks and builds a record from the fields of the
 * activity given, keeping the id and parent folder of the edited record.
 * @see RecordBankAccessActivity#returnRecord(PasswordRecord)
 */
public class SaveBankAccessRecordListener implements View.OnClickListener {

    final RecordBankAccessActivity activity;
    final MailRecord record;

    /**
     * Builds instance of listener for specified activity
     * @param activity target activity of listener
     * @param record record being edited
     */
    public SaveBankAccessRecordListener(RecordBankAccessActivity activity, MailRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        // Builds a new record instead of changing the edited one; the record passed in supplies
        // only its id and parent folder.
        MailRecord mail;
        FormValidator validator = new FormValidator();
        validator.validate(RecordBankAccessActivity.getTitleInput(activity),
                activity.getResources().getString(R.string.title),
                activity);
        // Nothing is built while the title check has recorded errors; those errors are shown
        // instead.
        if (!validator.listCreated) {
            mail = new MailRecord();
            mail.setType(10);
            mail.setTitle(RecordBankAccessActivity.getTitleInput(activity).getText().toString());
            mail.setId(record.getId());
            // The folder comes from the edited record, not the activity, so saving an edit never
            // moves the record to another folder.
            mail.setParentFolderId(record.getParentFolderId());
            mail.setAttachments(activity.attachments);
            mail.setUrl(RecordBankAccessActivity.getUrlInput(activity).getText().toString());
            mail.setUserId(RecordBankAccessActivity.getUserIdInput(activity).getText().toString());
            mail.setPassword(RecordBankAccessActivity.getPassInput(activity).getText().toString());
            mail.setOperationKey(RecordBankAccessActivity.getOperationKeyInput(activity).getText().toString());
            mail.setNotes(RecordBankAccessActivity.getNotesInput(activity).getText().toString());
            // Exportable attachments route the save through the controller in update mode;
            // otherwise the record is handed back directly.
            if (activity.hasExportable(activity.attachments)) {
                activity.controller.setUpdate(true);
                activity.controller.execute(new PasswordRecord[]{mail});
            } else {
                activity.returnRecord(mail);
            }
        } else {
            validator.showErrors(activity);
        }
    }
}
