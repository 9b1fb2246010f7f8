/*
 * Saves RecordPhoneBookActivity's form, either as a new entry or as an edit of the record given at
 * construction. After the required-title check it builds a PhoneBookRecord from the fields. An
 * edit with exportable attachments goes to the controller in edit mode, and an edit without them
 * goes back through returnRecord. A new entry goes to the controller in insert mode when it has
 * attachments; otherwise it is saved through recordManager and the activity finishes with
 * RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordPhoneBookActivity;
import com.renrolia.signature.R;

/**
 * Saves a phone book record: a new one when record is null, else an update of record.
 */
public class PhoneBookSaveClickListener implements View.OnClickListener {
    final RecordPhoneBookActivity activity;
    final PhoneBookRecord record;

    public PhoneBookSaveClickListener(RecordPhoneBookActivity activity, PhoneBookRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        final FormValidator vl = new FormValidator();
        vl.validateRequired(RecordPhoneBookActivity.getTitleField(activity),
                activity.getResources().getString(R.string.title), activity);
        if (!vl.listCreated) {
            final PhoneBookRecord toSave = new PhoneBookRecord();
            // Copying the id is what makes the save an update; a null record leaves the id unset
            // and the save becomes an insert.
            if (record != null) {
                toSave.setRecordId(record.getRecordId());
            }
            // 15 is the phone book type code, RECORD_PHONE_BOOK.
            toSave.setType(15);
            toSave.setName(RecordPhoneBookActivity.getTitleField(activity).getText().toString());
            toSave.setFolderId(RecordPhoneBookActivity.getParentFolderId(activity));
            toSave.setAttachments(activity.attachments);
            toSave.setContactName(RecordPhoneBookActivity.getNameField(activity).getText().toString());
            toSave.setMail(RecordPhoneBookActivity.getMailField(activity).getText().toString());
            toSave.setPhone(RecordPhoneBookActivity.getPhoneField(activity).getText().toString());
            toSave.setNotes(RecordPhoneBookActivity.getNotesField(activity).getText().toString());
            // Edits and inserts use different attachment tests: hasExportable for edits, and a
            // non-null, non-empty list for new entries.
            if (record != null) {
                if (activity.hasExportable(activity.attachments)) {
                    activity.controller.setEditMode(true);
                    activity.controller.execute(new Record[]{toSave});
                } else {
                    activity.returnRecord(toSave);
                }
            } else if (activity.attachments != null && activity.attachments.size() > 0) {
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
