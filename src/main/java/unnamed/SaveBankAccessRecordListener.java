package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordBankAccessActivity;
import com.renrolia.signature.R;

/**
 * Listens for clicks and builds a record from the fields of the
 * activity given, keeping the id and parent folder of the edited record.
 * @see RecordBankAccessActivity#returnRecord(Record)
 */
public class SaveBankAccessRecordListener implements View.OnClickListener {

    final RecordBankAccessActivity activity;
    final BankAccessRecord record;

    /**
     * Builds instance of listener for specified activity
     * @param activity target activity of listener
     * @param record record being edited
     */
    public SaveBankAccessRecordListener(RecordBankAccessActivity activity, BankAccessRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        // Builds a new record instead of changing the edited one; the record passed in supplies
        // only its id and parent folder.
        BankAccessRecord mail;
        FormValidator validator = new FormValidator();
        validator.validateRequired(RecordBankAccessActivity.getTitleInput(activity),
                activity.getResources().getString(R.string.title),
                activity);
        // Nothing is built while the title check has recorded errors; those errors are shown
        // instead.
        if (!validator.listCreated) {
            mail = new BankAccessRecord();
            mail.setType(10);
            mail.setName(RecordBankAccessActivity.getTitleInput(activity).getText().toString());
            mail.setRecordId(record.getRecordId());
            // The folder comes from the edited record, not the activity, so saving an edit never
            // moves the record to another folder.
            mail.setFolderId(record.getFolderId());
            mail.setAttachments(activity.attachments);
            mail.setUrl(RecordBankAccessActivity.getUrlInput(activity).getText().toString());
            mail.setUserId(RecordBankAccessActivity.getUserIdInput(activity).getText().toString());
            mail.setPassword(RecordBankAccessActivity.getPassInput(activity).getText().toString());
            mail.setOperationKey(RecordBankAccessActivity.getOperationKeyInput(activity).getText().toString());
            mail.setNotes(RecordBankAccessActivity.getNotesInput(activity).getText().toString());
            // Exportable attachments route the save through the controller in update mode;
            // otherwise the record is handed back directly.
            if (activity.hasExportable(activity.attachments)) {
                activity.controller.setEditMode(true);
                activity.controller.execute(new Record[]{mail});
            } else {
                activity.returnRecord(mail);
            }
        } else {
            validator.showMessages(activity);
        }
    }
}
