/*
 * On click, lets completeTitleFromUrl work on the title first and then checks that a title is
 * present. It builds a new BankAccessRecord of type 10 from the form fields, with no record id
 * set. If there are any attachments, the controller runs in non-edit mode. Otherwise the record
 * manager saves the record directly, and the activity returns RESULT_OK with an ACTION_INSERT
 * intent and finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordBankAccessActivity;
import com.renrolia.signature.R;

/**
 * Listens for clicks and creates a new
 * record using fields of activity given
 * @see RecordBankAccessActivity#completeTitleFromUrl(RecordBankAccessActivity)
 */
public class NewBankAccessRecordListener implements View.OnClickListener {

    final RecordBankAccessActivity activity;

    /**
     * Builds instance of listener
     * @param activity target activity
     */
    public NewBankAccessRecordListener(RecordBankAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BankAccessRecord mail;
        FormValidator validator = new FormValidator();
        // This runs before the required-field check, so whatever it writes into the title counts
        // toward that check.
        RecordBankAccessActivity.completeTitleFromUrl(activity);
        validator.validateRequired(RecordBankAccessActivity.getTitleInput(activity),
                activity.getResources().getString(R.string.title),
                activity);

        if (!validator.listCreated) {
            mail = new BankAccessRecord();
            mail.setType(10);
            mail.setName(RecordBankAccessActivity.getTitleInput(activity).getText().toString());
            mail.setFolderId(Long.valueOf(RecordBankAccessActivity.getParentFolderId(activity)));
            mail.setAttachments(activity.attachments);
            mail.setUrl(RecordBankAccessActivity.getUrlInput(activity).getText().toString());
            mail.setUserId(RecordBankAccessActivity.getUserIdInput(activity).getText().toString());
            mail.setPassword(RecordBankAccessActivity.getPassInput(activity).getText().toString());
            mail.setOperationKey(RecordBankAccessActivity.getOperationKeyInput(activity).getText().toString());
            mail.setNotes(RecordBankAccessActivity.getNotesInput(activity).getText().toString());
            // Any attachment at all sends the record to the controller; a null or empty list takes
            // the direct save path instead.
            if (activity.attachments != null && activity.attachments.size() > 0) {
                activity.controller.setEditMode(false);
                activity.controller.execute(new Record[]{mail});
            } else {
                activity.recordManager.saveRecord(mail);
                // The ACTION_INSERT intent tells the caller that a new record was added.
                activity.setResult(Activity.RESULT_OK, new Intent(Intent.ACTION_INSERT));
                activity.finish();
            }
        } else {
            validator.showMessages(activity);
        }
    }
}
