/*
 * On click, checks that the title is filled in, then builds a new BankAccountRecord of type 11
 * from the form fields, with the folder taken from the activity's parent folder id. A non-empty
 * attachment list sends the record to the controller with edit mode off. Otherwise the record
 * manager saves it at once, and the activity finishes with RESULT_OK and an ACTION_INSERT intent.
 * If validation fails, the validator's messages are shown and the form stays open.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordBankAccountActivity;
import com.renrolia.signature.R;

/**
 * Listens for clicks and creates a new
 * {@link BankAccountRecord} using current values in the activity form.
 */
public class NewBankAccountRecordListener implements View.OnClickListener {

    final RecordBankAccountActivity activity;

    /**
     * Build instance of listener for specified activity
     * @param activity target activity of listener
     */
    public NewBankAccountRecordListener(RecordBankAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BankAccountRecord account;
        // A new validator per click, so its state starts fresh for this attempt.
        FormValidator validator = new FormValidator();
        validator.validateRequired(RecordBankAccountActivity.getTitleInput(activity),
                activity.getResources().getString(R.string.title),
                activity);
        if (!validator.listCreated) {
            account = new BankAccountRecord();
            account.setType(11);
            account.setName(RecordBankAccountActivity.getTitleInput(activity).getText().toString());
            account.setFolderId(Long.valueOf(RecordBankAccountActivity.getParentFolderId(activity)));
            // The activity's attachment list is handed to the record as it is.
            account.setAttachments(activity.attachments);
            account.setNotes(RecordBankAccountActivity.getNotesInput(activity).getText().toString());
            account.setUserId(RecordBankAccountActivity.getUserIdInput(activity).getText().toString());
            account.setAccountNumber(RecordBankAccountActivity.getAccountNumberInput(activity).getText().toString());
            account.setAccountHolder(RecordBankAccountActivity.getAccountHolderInput(activity).getText().toString());
            account.setAccountHolder2(RecordBankAccountActivity.getAccountHolder2Input(activity).getText().toString());
            account.setNotes(RecordBankAccountActivity.getNotesInput(activity).getText().toString());
            // The null test comes first so that size is never called on a null list; both null and
            // empty lead to the direct save.
            if (activity.attachments != null && activity.attachments.size() > 0) {
                activity.controller.setEditMode(false);
                activity.controller.execute(new Record[]{account});
            } else {
                activity.recordManager.saveRecord(account);
                // ACTION_INSERT tells the caller that a new record was created, not an edited one.
                activity.setResult(Activity.RESULT_OK, new Intent(Intent.ACTION_INSERT));
                activity.finish();
            }
        } else {
            validator.showMessages(activity);
        }
    }
}
