/*
 * On click, checks that the title is filled in, then builds a BankAccountRecord of type 11 from
 * the form. The record keeps the id and folder of the record being edited, so the result replaces
 * that record and is not added as a new one. When hasExportable reports attachments to export, the
 * controller runs with edit mode on; otherwise the record goes back through returnRecord. If
 * validation fails, the validator's messages are shown instead.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordBankAccountActivity;
import com.renrolia.signature.R;

/**
 * Listens for clicks and builds a record from the fields of the
 * activity given, keeping the id and parent folder of the edited record.
 * @see RecordBankAccountActivity#returnRecord(Record)
 */
public class SaveBankAccountListener implements View.OnClickListener {

    final RecordBankAccountActivity activity;
    final BankAccountRecord record;

    /**
     * Build instance of listener for specified activity
     * @param activity target activity of listener
     * @param record record being edited
     */
    public SaveBankAccountListener(RecordBankAccountActivity activity, BankAccountRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        BankAccountRecord account;
        FormValidator validator = new FormValidator();
        validator.validateRequired(RecordBankAccountActivity.getTitleInput(activity),
                activity.getResources().getString(R.string.title),
                activity);
        if (!validator.listCreated) {
            account = new BankAccountRecord();
            account.setType(11);
            account.setName(RecordBankAccountActivity.getTitleInput(activity).getText().toString());
            // The id and folder come from the edited record rather than from the form, so the
            // folder cannot change here.
            account.setRecordId(record.getRecordId());
            account.setFolderId(record.getFolderId());
            account.setAttachments(activity.attachments);
            account.setUserId(RecordBankAccountActivity.getUserIdInput(activity).getText().toString());
            account.setAccountNumber(RecordBankAccountActivity.getAccountNumberInput(activity).getText().toString());
            account.setAccountHolder(RecordBankAccountActivity.getAccountHolderInput(activity).getText().toString());
            account.setAccountHolder2(RecordBankAccountActivity.getAccountHolder2Input(activity).getText().toString());
            account.setNotes(RecordBankAccountActivity.getNotesInput(activity).getText().toString());
            // This uses hasExportable rather than a plain size check, so a non-empty list can
            // still go through returnRecord when hasExportable reports nothing to export.
            if (activity.hasExportable(activity.attachments)) {
                activity.controller.setEditMode(true);
                activity.controller.execute(new Record[]{account});
            } else {
                activity.returnRecord(account);
            }
        } else {
            validator.showMessages(activity);
        }
    }
}
